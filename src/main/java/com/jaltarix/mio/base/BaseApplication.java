/*
 * An Application subclass that, when the process starts, makes itself available through a static
 * getter, initialises the annotation and IO library, and builds one OSS client that is shared
 * through a public static field. It also holds a few values that last for the life of the process
 * (a share flag, a star id and payment data), which screens read and write through getInstance.
 */
package com.jaltarix.mio.base;

import android.app.Application;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.jaltarix.mio.model.my.WXPayData;
import com.jaltarix.mio.util.HttpUtil;

import org.xutils.x;

public class BaseApplication extends Application {
    private static final String OSS_ENDPOINT = "http://oss.app.example";
    private static BaseApplication instance;
    public static OSS oss;
    private boolean is_share;//true:微信分享 false:微信登录
    private int star_id;
    private WXPayData wxPayData;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
        // The endpoint is passed through HttpUtil.toServer before the client is built. The oss
        // field stays null until onCreate has run.
        oss = new OSSClient(getApplicationContext(), HttpUtil.toServer(OSS_ENDPOINT), credentialProvider);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public boolean isIs_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    public int getStar_id() {
        return star_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public WXPayData getWxPayData() {
        return wxPayData;
    }

    public void setWxPayData(WXPayData wxPayData) {
        this.wxPayData = wxPayData;
    }
}
