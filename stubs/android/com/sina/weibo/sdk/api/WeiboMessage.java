// Stand-in for the Sina Weibo SDK: a message to share. Not the real library.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
