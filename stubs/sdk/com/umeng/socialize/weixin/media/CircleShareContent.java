/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a share's content for one platform. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
