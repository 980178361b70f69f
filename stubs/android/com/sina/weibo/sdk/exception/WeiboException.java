// Stand-in for the Sina Weibo SDK: an error answer (the users API's when a test set no user). Not the real library.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
