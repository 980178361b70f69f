/*
 * Shows a toast on the given context when a share through the Tencent UI completes or fails, and
 * does nothing when the user cancels.
 */
package com.jaltarix.mio.base;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.jaltarix.mio.util.ToastUtil;

public class BaseUiListener implements IUiListener {

	private Context mContext;
	
	public BaseUiListener(Context context) {
		mContext = context;
	}
	    @Override
	    public void onComplete(Object response) {
	    	ToastUtil.showToast(mContext, "分享成功");
	    }
	    @Override
	    public void onError(UiError e) {
	    	ToastUtil.showToast(mContext, "分享出错");
	    }
	    @Override
	    public void onCancel() {
	    }
}
