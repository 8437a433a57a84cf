/* Stand-in for the WeChat SDK's IWXAPI: a type only, as the app declares it and calls nothing. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
