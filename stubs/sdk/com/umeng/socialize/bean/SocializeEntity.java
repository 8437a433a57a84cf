/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): what a share was about (nothing here). */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
