// Stand-in for the Sina Weibo SDK: an error answer (the stand-in never gives one). Not the real library.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
