/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a share's content for one platform. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
