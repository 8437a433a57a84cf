/* Stand-in for the WeChat SDK's SendAuth: types only, as the app declares them and calls nothing. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
	public static class Req {
	}
}
