/*
 * Shares a content item to WeChat friends, WeChat Moments, QQ or Weibo. share builds the three SDK
 * clients into static fields and shows ShareDialog, and each dialog button calls get_share_data
 * with a channel code. That method asks the server for the item's intro, picture and link, then
 * dispatches to share_to_wx, share_to_qq or share_to_weibo. Because the clients live in static
 * fields, every callback uses the instances from the most recent share call, so share must run
 * before any sharing.
 */
package com.jaltarix.mio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.jaltarix.mio.activity.news.ShareDialog;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.BaseUiListener;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.base.WeiboListener;
import com.jaltarix.mio.model.share.ShareData;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.HashMap;

import org.xutils.common.Callback;

public class ShareUtil {
    private static Tencent mTencent;
    private static IWeiboShareAPI mWeiboShareAPI = null;
    private static WeiboListener mWeiboListener;
    private static IWXAPI api;
    private final static String TAG = "ShareUtil";
    /**
     * param names the content kind and id its key, while title becomes the link title on every
     * channel. Each call recreates the clients and the dialog.
     */
    public static void share(final Activity activity, final BaseUiListener mListener, final String param, final String id, final String title){
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
        mWeiboShareAPI.registerApp();
        mWeiboListener = new WeiboListener(activity);
        // Hands the activity's launching intent to the Weibo SDK, so that a response carried by
        // that intent is delivered to mWeiboListener.
        mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), mWeiboListener);
        final ShareDialog dialog = new ShareDialog(activity);
        dialog.dialog();
        dialog.setDialogItemClickListener(new ShareDialog.DialogItemClickListener() {
            @Override
            public void OnClickWeiChart() {
                // Channel codes: 0 and 1 are also passed to WeChat as the scene (friend chat,
                // Moments), 3 means QQ and 4 means Weibo; no button uses 2.
                get_share_data(activity, mListener, 0, param, id, title);
                dialog.dismiss();
            }

            @Override
            public void OnClickWeiXinCircle() {
                get_share_data(activity, mListener, 1, param, id, title);
                dialog.dismiss();
            }

            @Override
            public void OnClickSina() {
                get_share_data(activity, mListener, 4, param, id, title);
                dialog.dismiss();
            }

            @Override
            public void OnClickQQ() {
                get_share_data(activity, mListener, 3, param, id, title);
                dialog.dismiss();
            }
        });
    }

    /**
     * The request body is {"type": param, param + "_id": id}, so param "news" with id "12" sends
     * type=news and news_id=12. The error, cancel and finish callbacks do nothing, so a network
     * failure shows no message.
     */
    private static void get_share_data(final Activity activity,final BaseUiListener mListener,final int type,String param,String id, final String title){
        HashMap<String,Object> map=new HashMap<String,Object>();
        map.put("type",param);
        map.put(param+"_id",id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/System/getShareData", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity e) {
                LogUtil.i(e.toString());
                if(e.isResult()){
//                使用GSON解析数据，返回为一个基于ShareData的对象
                    Gson gson= new Gson();
                    // Parsed from the string form of e.getData(); the three fields used below come
                    // from this object.
                    final ShareData data= gson.fromJson(e.getData().toString(),ShareData.class);
//                以下为用到的参数
//                正文：data.getIntro()
//                图片：data.getPicture()
//                链接：data.getLocation()
                    switch (type){
                        case 0:
                            share_to_wx(activity,api,type, title, data.getIntro(),data.getPicture(),data.getLocation());
                            break;
                        case 1:
                            share_to_wx(activity,api,type,title, data.getIntro(),data.getPicture(),data.getLocation());
                            break;
                        case 3:
//                QQ分享代码
                            mTencent.shareToQQ(activity, share_to_qq(title, data.getIntro(),data.getPicture(),data.getLocation()), mListener);
                            break;
                        case 4:
//                微博分享代码
                            if (mWeiboShareAPI.isWeiboAppInstalled()) {
                                // share_to_weibo opens a network stream to fetch the thumbnail,
                                // which must not run on the main thread, so the request is built
                                // and sent on a new thread.
                                new Thread(new Runnable(){

                                    @Override
                                    public void run() {
                                        SendMessageToWeiboRequest request = share_to_weibo(title, data.getIntro(),data.getPicture(),data.getLocation());
                                        LogUtil.i(TAG, "weibo req:" + request.message.mediaObject.title + "/t" + request.message.mediaObject.description);
                                        mWeiboShareAPI.sendRequest(activity, request);
                                    }
                                }).start();
                            } else {
                                ToastUtil.showToast(activity, "新浪微博未安装，请先安装新浪微博APP");
                            }
                            break;
                    }
                }else{
                    // When the server reports failure, its message is shown as a toast.
                    ToastUtil.showToast(activity,e.getMessage().toString());
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

//    pos：0为微信好友1为朋友圈
//    title为链接标题
//    description为正文
//    img为图片链接
//    url为跳转链接
    public static void share_to_wx(final Context context, final IWXAPI api, final int pos, final String title, final String description, final String img, final String url) {
        // The application-wide share flag is set before the install check, so it is set even when
        // WeChat is missing and nothing is sent.
        BaseApplication.getInstance().setIs_share(true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "微信未安装，请先安装微信APP");
        } else {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    LogUtil.i("ShareUtil", "weichart pos:" + pos + "title:" + title + "description:" + description);
                    try {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = description;
                        String img_url=MD5.geturl(img);
                        LogUtil.i("ShareUtil","img_url:"+img_url);
                        // The thumbnail is fetched from the address MD5.geturl returns for img,
                        // then passed to ImageUtil.zoomBitmap with 80 and 80. Any download or
                        // decode failure lands in the catch below, and the share is dropped
                        // without a message.
                        Bitmap bitmap = ImageUtil.zoomBitmap(BitmapFactory.decodeStream(new URL(img_url).openStream()), 80, 80);
                        msg.thumbData = bmpToByteArray(bitmap, true); // 设置缩略图
                        bitmap.recycle();

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = pos;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

//    title为链接标题
//    description为正文
//    img为图片链接
//    url为跳转链接
    public static Bundle share_to_qq(final String title, final String description, final String img, final String url) {
        Bundle params = new Bundle();
        // req_type 1 is the QQ SDK's default link-share type, which uses the title, summary,
        // target URL and image URL set here.
        params.putInt("req_type", 1);
        // Concatenating with "" turns a null title or description into the text "null" instead of
        // leaving the value missing.
        params.putString("title", ""+title);
        params.putString("summary", ""+description);
        params.putString("targetUrl", url);
        String img_url=MD5.geturl(img);
        params.putString("imageUrl",img_url);
        return params;
    }

//    title为链接标题
//    description为正文
//    img为图片链接
//    url为跳转链接
    public static SendMessageToWeiboRequest share_to_weibo(final String title, final String description, final String img, final String url) {
        // Runs on the caller's thread and blocks on the image download. If anything throws, the
        // request is returned with only the fields set so far, possibly without a message.
        SendMessageToWeiboRequest request=new SendMessageToWeiboRequest();
        try{
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = ""+title;
            mediaObject.description = ""+description;
            String img_url=MD5.geturl(img);
            Bitmap bitmap = ImageUtil.zoomBitmap(BitmapFactory.decodeStream(new URL(img_url).openStream()), 80, 80);
            mediaObject.setThumbImage(bitmap);
            bitmap.recycle();
            mediaObject.actionUrl = url;
            mediaObject.defaultText = "没有内容";
            WeiboMessage weiboMessage = new WeiboMessage();
            weiboMessage.mediaObject = mediaObject;
            // The transaction is the bare current millisecond count, unlike the prefixed form from
            // buildTransaction.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
        }catch (Exception e){
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Encodes bmp losslessly as PNG, where the quality value 100 has no effect. When needRecycle
     * is true, bmp is recycled, so callers must not draw it afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns type followed by the current millisecond count, for example "webpage" plus the
     * digits, or only the digits when type is null. Requests made in different milliseconds
     * therefore get different transactions.
     */
    public static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
