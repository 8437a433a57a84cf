/* Stand-in for the fir.im crash-report SDK (a service, not rebuilt here): does nothing. */
package im.fir.sdk;

import android.content.Context;

public class FIR {
	public static void init(Context context) {
	}
}
