/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): the service kinds. */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
