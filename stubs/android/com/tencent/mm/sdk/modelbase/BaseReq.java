// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a request to WeChat. Not the real library.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
