/*
 * Sends form POST requests through xUtils and hands each outcome to a HttpResponseListener.
 * postRequest first passes the URL through toServer, which rewrites its scheme and host when the
 * mio.server system property is set. A successful body is parsed as JSON and repacked as a
 * HttpEntity from its result, message and data fields. Errors, cancellations and completion are
 * forwarded to the same listener.
 */
package com.jaltarix.mio.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaltarix.mio.base.HttpEntity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {

    public interface HttpResponseListener {
        void onSuccess(HttpEntity entity);

        void onError(String message, boolean isOnCallback);

        void onCancelled(Callback.CancelledException cex);

        void onFinished();
    }

    /**
     * 设置了系统属性 mio.server（如 http://127.0.0.1:18080）时，把地址的协议和主机换成它
     */
    public static String toServer(String url) {
        String server = System.getProperty("mio.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z]+://[^/]+", server);
    }

    /**
     * post 请求，map 作为表单参数
     */
    public static void postRequest(String url, HashMap<String, Object> map, final HttpResponseListener listener) {
        RequestParams params = new RequestParams(toServer(url));
        // A null map sends the request with no body parameters.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                // getBooleanValue reads a missing result field as false, while message and data
                // are passed on as raw JSON values.
                listener.onSuccess(new HttpEntity(json.getBooleanValue("result"), json.get("message"), json.get("data")));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HttpUtil", ex.toString());
                // A throwable without a message is reported with the fixed network-failure text,
                // so the listener never gets a null message.
                listener.onError(ex.getMessage() == null ? "网络连接失败" : ex.getMessage(), isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listener.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                listener.onFinished();
            }
        });
    }
}
