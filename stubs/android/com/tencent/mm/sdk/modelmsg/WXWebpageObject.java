// Stand-in for the WeChat open SDK: a web page to share. Not the real library.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
