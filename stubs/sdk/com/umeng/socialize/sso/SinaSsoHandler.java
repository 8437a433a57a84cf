/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): Sina's SSO handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
