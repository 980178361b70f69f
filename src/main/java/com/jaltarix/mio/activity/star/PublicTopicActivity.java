/*
 * Lets the user write a topic post for a star with a title, text and optional photos, then
 * publishes it. The photo grid shares imageList with PublicTopicAdapter, where an Integer
 * add-picture entry may sit at index 0 ahead of the selected file paths. On publish, photos are
 * compressed and uploaded one by one to object storage on a background thread, each keyed by the
 * MD5 of its path. Once the last path has uploaded, createPost sends the collected keys along with
 * the text. An upload failure clears md5List, which stops the loop and skips publishing; the
 * handler hides the progress dialog.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.star.PublicTopicAdapter;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ImageUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 内部页：发帖页面
 */
@ContentView(R.layout.activity_public_topic)
public class PublicTopicActivity extends BaseActivity{
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.photo_gv)
    private GridView photo_gv;
    @ViewInject(R.id.title_et)
    private EditText title_et;
    @ViewInject(R.id.content_et)
    private EditText content_et;

    public static final int SELECTPHOTO = 1;
    private PublicTopicAdapter topicAdapter;
    private int star_id;
    /**
     * Grid items: an Integer resource for the add-picture cell, otherwise String file paths.
     */
    private ArrayList<Object> imageList = new ArrayList<>();
    /**
     * Object keys of the photos uploaded so far for the current publish. It is emptied on every
     * publish tap and on any upload exception.
     */
    private List<String> md5List = new ArrayList<>();

    ExecutorService executorService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            star_id = getIntent().getIntExtra("star_id", -1);
        }
        initTitle();
        initView();
        executorService = Executors.newCachedThreadPool();
    }

    private void initTitle() {
        titleView.setCenterText("发布话题");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setRightIcon(R.mipmap.fabu);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        titleView.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View view) {
                // Takes the list from the adapter so the upload uses what the grid currently
                // shows.
                imageList = topicAdapter.imageList;
                //点击发布按钮，发布新话题
                String title = title_et.getText().toString();
                final String content = content_et.getText().toString();
                if(TextUtils.isEmpty(title)){
                    Toast.makeText(mContext,"请输入标题",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(content)){
                    Toast.makeText(mContext,"请输入内容",Toast.LENGTH_SHORT).show();
                }else{
                    ProgressDialogUtils.showProgress("正在发布", mContext);
                    md5List.clear();
                    // With the lists onActivityResult builds, more than one entry means at least
                    // one photo path is present.
                    if(imageList.size() > 1){
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                //选了六张照片时，0 位上没有加图的格子
                                for(int i = imageList.get(0) instanceof Integer ? 1 : 0; i<imageList.size(); i++){
                                    String path = (String)imageList.get(i);
                                    // Each photo is compressed in place, with the same source and
                                    // target path, before upload; 150 is passed straight to
                                    // ImageUtil.
                                    ImageUtil.imageFileCompress(path, path, 150);
                                    uploadFile(MD5.getMessageDigest(path.getBytes()), path, i - 1);
                                    // Keys are added only on status 200, so an empty list here
                                    // means no upload has counted yet or an exception cleared it.
                                    if (md5List.isEmpty()) {
                                        break;  //上传失败（md5List 已清空）：不发布
                                    }
                                }
                            }
                        });
                    }else{
                        // With no photos, the post is published at once with an empty image_list.
                        createPost(title,content);
                    }
                }
            }
        });
    }

    private void initView() {
        // The grid starts with only the add-picture cell.
        imageList.add(R.mipmap.addpic);
        topicAdapter = new PublicTopicAdapter(this, imageList);
        photo_gv.setAdapter(topicAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SELECTPHOTO){
            // Result code 2 replaces the whole selection, with the add-picture cell first when
            // fewer than six paths come back. So three paths give [addpic, p1, p2, p3], six give
            // just the paths, and an empty or missing list resets to the add-picture cell alone.
            // Result code 1 appends one path from the "url" extra.
            if (resultCode == 2) {
                ArrayList<String> dataList = data.getStringArrayListExtra("image");
                imageList.clear();
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() < 6) {
                        imageList.add(R.mipmap.addpic);
                    }
                    imageList.addAll(dataList);
                }else{
                    imageList.add(R.mipmap.addpic);
                }
            }else if(resultCode == 1){
                String url = data.getStringExtra("url");
                imageList.add(url);
            }
            topicAdapter.updateData(imageList);
        }
    }


    /**
     * Message 1 hides the progress dialog. It is sent from the upload thread on failure and from
     * the createPost callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ProgressDialogUtils.hideProgress();
            }
        }
    };

    /**
     * Runs on the executor thread and blocks on the synchronous putObject. On status 200 the key
     * is recorded. When path matches the last imageList entry, the post is created from the
     * current title and content fields. Client or service exceptions hide the progress dialog and
     * clear md5List, so the upload loop stops.
     */
    private void uploadFile(final String key, String path, final int i) {
        PutObjectRequest put = new PutObjectRequest("wopu-image", key, path);

        try {
            PutObjectResult putResult = BaseApplication.oss.putObject(put);
            if (putResult.getStatusCode() == 200) {
                md5List.add(key);
                if (path.equals(imageList.get(imageList.size() - 1))) {
                    String title = title_et.getText().toString();
                    String content = content_et.getText().toString();
                    createPost(title,content);
                }
            }

            LogUtil.d("PutObject", "UploadSuccess");
            LogUtil.d("ETag", putResult.getETag());
            LogUtil.d("RequestId", putResult.getRequestId());
        } catch (ClientException e) {
            handler.sendEmptyMessage(1);
            md5List.clear();
            e.printStackTrace();
        } catch (ServiceException e) {
            handler.sendEmptyMessage(1);
            md5List.clear();
            LogUtil.e("RequestId", e.getRequestId());
            LogUtil.e("ErrorCode", e.getErrorCode());
            LogUtil.e("HostId", e.getHostId());
            LogUtil.e("RawMessage", e.getRawMessage());
        }
    }

    //发布说说
    private void createPost(String title, String content){
        // Each stored key becomes one JSON string element, so two uploads give an image_list like
        // ["k1","k2"], and no uploads give an empty array.
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < md5List.size(); i++) {
            jsonArray.add(new Gson().toJsonTree(md5List.get(i)));
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("star_id",star_id);
        map.put("title",title);
        map.put("content",content);
        map.put("image_list",jsonArray);
        map.put("pass10",CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Circle/createPost", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    handler.sendEmptyMessage(1);
                    ToastUtil.showToast(mContext,"发布成功");
                    // RESULT_OK tells the opening screen that a post was created.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    handler.sendEmptyMessage(1);
                    Toast.makeText(mContext,entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }
            }

            // The error message is shown and the page stays open so the user can publish again.
            @Override
            public void onError(String message, boolean isOnCallback) {
                handler.sendEmptyMessage(1);
                ToastUtil.showToast(mContext,message);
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
