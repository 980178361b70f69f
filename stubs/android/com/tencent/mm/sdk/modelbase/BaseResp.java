// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat's answer to a request (errCode 0 done, -2 cancelled).
// Not the real library.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
