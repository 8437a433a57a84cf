/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a failed call. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
	public SocializeException(String message) {
		super(message);
	}
}
