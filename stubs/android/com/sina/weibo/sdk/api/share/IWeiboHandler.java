// Stand-in for the Sina Weibo SDK: receivers of Weibo's answers. Not the real library.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
