// Stand-in for the Sina Weibo SDK: the answer to a share request (errCode 0 done, 1 cancelled, 2 failed). Not the real library.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
