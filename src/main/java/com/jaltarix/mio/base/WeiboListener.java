/*
 * Receives the Weibo share response and turns its error code into a toast on the stored context.
 * Null responses are ignored.
 */
package com.jaltarix.mio.base;

import android.content.Context;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.ToastUtil;

public class WeiboListener implements IWeiboHandler.Response {

	private Context mContext;
	
	public WeiboListener(Context context) {
		mContext = context;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			LogUtil.i("weibo resp:" + baseResp.errCode);
			// Codes 0, 1 and 2 map to success, cancel and failure. Any other code is logged above
			// but shows no toast.
			switch (baseResp.errCode) {
			case 0:
				ToastUtil.showToast(mContext, "分享成功");
				break;
			case 1:
				ToastUtil.showToast(mContext, "分享取消");
				break;
			case 2:
				ToastUtil.showToast(mContext, "分享失败");
				break;
			}
		}
	}
		
	
}
