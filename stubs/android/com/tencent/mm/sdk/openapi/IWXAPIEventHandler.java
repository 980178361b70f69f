// Stand-in for the WeChat open SDK: the receiver of WeChat's answers (the app's wxapi activities). Not the real library.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
