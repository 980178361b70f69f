/*
 * Fetches the company phone and address from the system info endpoint and stores them in ACache
 * under PHONE and ADDRESS, where CacheUtil reads them. Nothing is returned to the caller; the
 * values are available only after the asynchronous success callback runs.
 */
package com.jaltarix.mio.util;

import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltarix.mio.base.HttpEntity;

import java.util.HashMap;

import org.xutils.common.Callback;

/**
 * 获取公司联系电话和取票地址，存入缓存（CacheUtil.getCompanyPhone / getCompanyAdress 读取）
 */
public class CompanyUtils {
    /**
     * Package-private so that CacheUtil reads with the same keys this class writes.
     */
    static final String PHONE = "companyPhone";
    static final String ADDRESS = "companyAddress";

    public static void callCompanyPhone(final AppCompatActivity activity) {
        HttpUtil.postRequest("https://app-service.example/Common.wp/System/getCompanyInfo", new HashMap<String, Object>(), new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    JSONObject data = JSON.parseObject(entity.getData().toString());
                    ACache cache = ACache.get(activity);
                    cache.put(PHONE, data.getString("phone"));
                    cache.put(ADDRESS, data.getString("address"));
                }
            }

            // Errors and false results are ignored, so any earlier cached values stay in place.
            @Override
            public void onError(String message, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
