/*
 * Builds the screen where a user prepares a video post: it plays the video, edits a title and
 * intro, and keeps a grid of linked stars. The integer extra "who" picks where the data comes from
 * in initView: a local file path (0), a server video fetched by id (1 or 2), or a cached draft
 * looked up by id (3). Publishing runs as a chain. publicVideo checks the input and grabs a cover
 * frame, uploadFile sends that cover to OSS, and its success callback calls createVideo, which
 * registers the video with the server and may start UploadVideoService for the video file. Saving
 * a draft instead writes a CaoGaoEntity into the cached map stored under the key CaoGaoList. The
 * buttons only request an orientation; isLandscape and the player size change later, in
 * onConfigurationChanged.
 */
package com.jaltarix.mio.activity.star.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.MyVedioActivity;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.Constant;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.star.PublicVideoStarAdapter;
import com.jaltarix.mio.model.homepage.videos.VideoDetail;
import com.jaltarix.mio.model.my.UploadEvent;
import com.jaltarix.mio.model.star.CaoGaoEntity;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.DeviceUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ImageUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.view.TitleView;
import com.jaltarix.mio.view.VideoItemView;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布视频界面
 */
@ContentView(R.layout.activity_public_video)
public class PublicVideoActivity extends Activity {

    /**
     * Filled by x.view().inject in onCreate, so these views are null before that call.
     */
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.itemView)
    private VideoItemView itemView;
    @ViewInject(R.id.photo_gv)
    private GridView photo_gv;
    @ViewInject(R.id.title_et)
    private EditText title_et;
    @ViewInject(R.id.content_et)
    private EditText content_et;

    /**
     * Created in initView, or in the getVideoDetail callback for who 1 and 2, so it is null until
     * then. Saving and publishing both read its starList.
     */
    private PublicVideoStarAdapter starAdapter;
    /**
     * 0 means a local path, 1 or 2 an existing video by id, 3 a draft. It is read from the intent
     * and defaults to 0.
     */
    private int who; //从哪里进来的
    /**
     * Stars picked on the relation screen, keyed by star id, as returned in the starList extra.
     */
    private HashMap<Integer, CareStar> starMap;
    /**
     * Entries shown in the grid. The entry with star id -1, whose head_pic is the add-icon
     * resource id, is the add-button placeholder, not a real star.
     */
    private List<CareStar> starList = new ArrayList<>();
    private long curPosition;
    /**
     * Set only in changedLandscape and changedPortrait, so it reflects the last applied
     * configuration, not the orientation just requested.
     */
    private boolean isLandscape; //是否横屏

    private String title, intro;
    /**
     * A local file path for who 0 and 3. For who 1 and 2 it is built from the server location. Its
     * file is the one hashed into the upload keys.
     */
    private String path = ""; //视频的path
    /**
     * Set by createThumbnail. Save and publish read it right after calling that method.
     */
    private String photoPath; //视频封面的path

    /**
     * Star ids filled by publicVideo and read later by createVideo once the cover upload succeeds.
     */
    private List<Integer> star_list;
    /**
     * For who 1 and 2 it is read from the intent, then overwritten by the id the createVideo
     * response returns.
     */
    private int video_id;
    private ProgressDialog progressDialog;
    /**
     * Request code matched in onActivityResult for the star-picking result.
     */
    public static final int RELATIVE_STAR = 1010;

    /**
     * Key of the draft in the cached map when who is 3. Saving reuses it so the draft is
     * overwritten rather than duplicated, and publishing removes it.
     */
    private int cg_id;
    private CaoGaoEntity caoGaoEntity; //草稿箱对象

    /**
     * Only the publish text view is bound to this handler.
     */
    @Event(R.id.public_tv)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.public_tv:
                publicVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run first, because it sets the content view, fills the annotated fields
        // and registers click.
        x.view().inject(this);
        // When the Vitamio libraries are not ready, setup is skipped entirely: the views get no
        // listeners and no video.
        if (LibsChecker.checkVitamioLibs(this)) {
            if (getIntent() != null) {
                who = getIntent().getIntExtra("who", 0);
            }
            initView();
            initLisener();
        }
    }

    private void initLisener() {
        //全屏按钮点击事件
        itemView.getFull_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only requests an orientation. The layout change and the isLandscape update
                // follow in onConfigurationChanged.
                if (isLandscape) {
                    //取消全屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //切换为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //设置全屏
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //切换为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
        //返回按钮点击事件
        itemView.getBack_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back icon leaves full screen instead of closing the screen, the
                // same rule as onBackPressed and the title bar's left icon.
                if (isLandscape) {
                    //切换为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //取消全屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    //如果是竖屏返回键点击返回activity
                    finish();
                }
            }
        });
    }

    private void initView() {
        // On first creation isLandscape is still false, so the player title starts hidden.
        if (isLandscape) {
            itemView.showTitle(View.VISIBLE);
        } else {
            itemView.showTitle(View.GONE);
        }
        titleView.setCenterText("发布");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setRightIcon(R.mipmap.baocun);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                if (isLandscape) {
                    //切换为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //取消全屏
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    //如果是竖屏返回键点击返回activity
                    finish();
                }
            }
        });
        //保存草稿点击事件
        titleView.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View view) {
                saveCaoGao();
            }
        });

        // Each branch fills starList and creates the adapter. For who 1 and 2 that happens later,
        // inside the detail request's callback.
        switch (who) {
            case 0:
                path = getIntent().getStringExtra("path"); //获取视频的path
                initVideo();
                // starList is still empty here, so this test always adds the placeholder and the
                // grid starts with just the add icon.
                if (starList == null || starList.size() < 5) {
                    //添加一个加号 用来关联明星脉
                    CareStar careStar = new CareStar();
                    careStar.setStar_id(-1);
                    careStar.setHead_pic(String.valueOf(R.mipmap.tianjia2));
                    starList.add(careStar);
                }
                starAdapter = new PublicVideoStarAdapter(this, starList);
                photo_gv.setAdapter(starAdapter);
                break;
            case 1:
            case 2:
                video_id = getIntent().getIntExtra("video_id", -1); //获取视频id
                getVideoDetail();
                break;
            case 3: //如果是从草稿箱进入的
                cg_id = getIntent().getIntExtra("video_id", -1);
                // Looks the draft up by the id passed in the video_id extra, in the map CacheUtil
                // returns.
                caoGaoEntity = CacheUtil.getCaoGaoList(this).get(cg_id);
                path = caoGaoEntity.getVideo_path();
                initVideo();
                if (caoGaoEntity != null) {
                    title_et.setText(caoGaoEntity.getVideo_title());
                    content_et.setText(caoGaoEntity.getVideo_profile());
                    ArrayList<CareStar> careStars = caoGaoEntity.getStarList();
                    // Draft stars are added before the placeholder check, so a draft with five or
                    // more stars gets no add icon.
                    starList.addAll(careStars);
                }
                if (starList == null || starList.size() < 5) {
                    //添加一个加号 用来关联明星脉
                    CareStar careStar = new CareStar();
                    careStar.setStar_id(-1);
                    careStar.setHead_pic(String.valueOf(R.mipmap.tianjia2));
                    starList.add(careStar);
                }
                starAdapter = new PublicVideoStarAdapter(this, starList);
                photo_gv.setAdapter(starAdapter);
                break;
        }
    }

    /**
     * 显示视频
     */
    private void initVideo() {
        // A null or empty path, for example a missing extra, only shows a toast, and the player
        // gets no source.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "没有设置视频路径！", Toast.LENGTH_SHORT).show();
        } else {
            // Checks the local file system, so a path that is not a local file shows the not-found
            // toast. The player title is the last path segment: /sdcard/a/clip.mp4 gives clip.mp4.
            if (new File(path).exists()) {
                itemView.setVideoPath(path);
                //设置标题
                itemView.setVideoTitle(path.substring(path.lastIndexOf("/") + 1));
            } else {
                Toast.makeText(this, "没有找到相关视频！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful star-picking result is handled; other request or result codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RELATIVE_STAR) {
                if (data != null) {
                    // Unchecked cast: the extra is read as a HashMap from star id to CareStar.
                    starMap = (HashMap<Integer, CareStar>) data.getSerializableExtra("starList"); //返回的关联明星脉
                    if (starMap != null && starMap.size() > 0) {
                        Iterator<Integer> iterator = starMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            // Each returned id is compared with every entry already listed, so a
                            // star that is already present is not added again.
                            int star_id = iterator.next();
                            //判断明星是否已经存在
                            boolean isExit = false;
                            for (int i = 0; i < starList.size(); i++) {
                                if (starList.get(i).getStar_id() == star_id) {
                                    isExit = true;
                                    break;
                                }
                            }
                            //不存在的才添加
                            if (!isExit) {
                                starList.add(starMap.get(star_id));
                            }
                        }
                    }
                    //动态显示
                    if (starList.size() > 5) {
                        //移除末尾的一项
                        starList.remove(starList.size() - 1);
                    } else {
                        // If the merge leaves more than five entries, the branch above drops the
                        // last one. Otherwise a placeholder in the first slot, which happens when
                        // no star was linked before, is moved to the end: [+] plus ids 7 and 9
                        // gives [+,7,9], then [7,9,+].
                        if (starList.get(0).getStar_id() == -1) {
                            starList.remove(0);
                            //添加一个加号 用来关联明星脉
                            CareStar careStar = new CareStar();
                            careStar.setStar_id(-1);
                            careStar.setHead_pic(String.valueOf(R.mipmap.tianjia2));
                            starList.add(careStar);
                        }
                    }
                    // The adapter receives the same list object again and redraws from it.
                    starAdapter.updateData(starList);

                }
            }
        }
    }

    //保存草稿箱
    private void saveCaoGao() {
        // The progress indicator is hidden only after the cache write succeeds.
        ProgressDialogUtils.showProgress("正在保存", this);
        //首先获取封面
        if (!TextUtils.isEmpty(path)) {
            // Sets photoPath to a new cover frame. With an empty path, photoPath keeps its
            // previous value, which may be null.
            createThumbnail(path);
        }
        //获取标题和内容
        title = title_et.getText().toString().trim();
        intro = content_et.getText().toString().trim();
        // A cast, not a copy: this is the adapter's own list, so removing the trailing placeholder
        // also changes what the grid holds.
        ArrayList<CareStar> starList = (ArrayList<CareStar>) starAdapter.starList;
        // Only a placeholder in the last slot is removed here.
        if (starList.get(starList.size() - 1).getStar_id() == -1) {
            starList.remove(starList.size() - 1);
        }
        //对象实例化
        CaoGaoEntity caoGaoEntity = new CaoGaoEntity();
        caoGaoEntity.setImg_path(photoPath);
        caoGaoEntity.setStarList(starList);
        caoGaoEntity.setVideo_path(path);
        caoGaoEntity.setVideo_profile(intro);
        caoGaoEntity.setVideo_title(title);
        // The save time also serves as the key for drafts that are not opened from the draft box.
        caoGaoEntity.setVideo_time(System.currentTimeMillis());
        //以时间戳作为id存进去了
        try {
            // Reads the current draft map. A null or empty result leads to a new map in the else
            // branch.
            HashMap<Integer, CaoGaoEntity> savedList = CacheUtil.getCaoGaoList(this);
            ACache aCache = ACache.get(this);
            if (savedList != null && savedList.size() > 0) {
                // A draft opened from the draft box (who 3) keeps its key cg_id, so saving
                // overwrites it; every other source adds a new entry.
                if (who == 3) {
                    savedList.put(cg_id, caoGaoEntity);
                } else {
                    // The key is the millisecond time cast to int, which keeps only the low 32
                    // bits of the long.
                    savedList.put((int) caoGaoEntity.getVideo_time(), caoGaoEntity);
                }
                aCache.put("CaoGaoList", savedList);
            } else {
                HashMap<Integer, CaoGaoEntity> caoGaoEntities = new HashMap<>();
                if (who == 3) {
                    caoGaoEntities.put(cg_id, caoGaoEntity);
                }else{
                    caoGaoEntities.put((int) caoGaoEntity.getVideo_time(), caoGaoEntity);
                }
                aCache.put("CaoGaoList", caoGaoEntities);
            }
            ProgressDialogUtils.hideProgress();
            // Posts an update event with the MyVedioActivity.UPDATA code and zeros for the other
            // three arguments.
            EventBus.getDefault().post(new UploadEvent(MyVedioActivity.UPDATA, 0, 0, 0));
            Toast.makeText(PublicVideoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PublicVideoActivity.this, MyVedioActivity.class);
            intent.putExtra("path", path);
            // Saving passes position 2 to the list screen; publishing passes 0.
            intent.putExtra("position", 2);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(PublicVideoActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
        }
    }

    //发布视频
    private void publicVideo() {
        title = title_et.getText().toString().trim();
        intro = content_et.getText().toString().trim();
        // A copy, so removing the placeholder here leaves the grid unchanged.
        List<CareStar> starList = new ArrayList<>(starAdapter.starList);
        // A size of one is the placeholder alone, which gets the no-star toast. Larger lists have
        // at least one real star.
        if (starList != null && starList.size() > 1) {
            //把加号移除掉
            if (starList.get(0).getStar_id() == -1) {
                starList.remove(0);
            } else if (starList.get(starList.size() - 1).getStar_id() == -1) {
                starList.remove(starList.size() - 1);
            }
            //装载star_id;
            star_list = new ArrayList<>();
            for (CareStar careStar : starList) {
                star_list.add(careStar.getStar_id());
            }
            //对标题和内容已经进行非空校验
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(this, "为你的视频加个标题吧！", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(intro)) {
                    Toast.makeText(this, "为你的视频加点内容吧！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        // A cover is captured on every publish attempt, so each try writes a new
                        // PNG. With an empty path nothing is uploaded and no message is shown.
                        createThumbnail(path);
                        //开始上传图片
                        try {
                            // The cover's object key is the MD5 string computed from the cover
                            // file. createVideo sends the same string as cover, so both calls must
                            // hash the same photoPath.
                            uploadFile(BinaryUtil.calculateMd5Str(photoPath), "demo-image", photoPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this, "还没有关联明星哟！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 截取视频的一帧作为封面
     */
    private void createThumbnail(String path) {
        String thumbnail_path; // 视频预览图路径
        File dirFile = new File(Constant.IMAGE_CACHE); // 创建文件路径
        if (!dirFile.exists()) {
            // mkdirs also creates any missing parent folders of the cache directory.
            dirFile.mkdirs();
        }
        // The file name is the current millisecond time plus .png. The frame is requested at 720
        // by 1080 in MINI_KIND and saved to that path.
        thumbnail_path = dirFile.getPath() + "/" + System.currentTimeMillis() + ".png"; // 预览图路径
        // 调用截屏方法 截取图片
        Bitmap bitmap = ImageUtil.getVideoThumbnail(path, 720, 1080, MediaStore.Images.Thumbnails.MINI_KIND);
        // 调用缩略图生产成缩略图保存方法 得到缩略图
        File file = ImageUtil.savePhotoToSDCard(bitmap, thumbnail_path);
        // Both callers read photoPath right after this returns.
        photoPath = file.getPath(); // 给视频预览图赋值
    }

    /**
     * oss工具类上传图片
     *
     * @param key         文件名
     * @param bucket      类别
     * @param uploadFilim 文件路径
     */
    private void uploadFile(String key, String bucket, String uploadFilim) {
        //创建上传进度条
        progressDialog = new ProgressDialog(this);
        // 设置进度条不可取消
        progressDialog.setCancelable(false);
        // 设置点击进度对话框外的区域对话框不消失
        progressDialog.setCanceledOnTouchOutside(false);
        //设置进度条的模式
        progressDialog.setMessage("正在发布");
        // Spinner style, because the progress callback below does nothing and no percentage is
        // ever set.
        progressDialog.setProgressStyle(progressDialog.STYLE_SPINNER);
        //显示进度条
        progressDialog.show();
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, key, uploadFilim);
        //进度条回调, currentSize已经上传的大小, totalSize总大小
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        //开始异步上传
        BaseApplication.oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                progressDialog.dismiss();  //图片上传成功影藏进度条
                // Only an upload to the image bucket continues to createVideo; uploads to any
                // other bucket end here.
                if (bucket.equals("demo-image")) { //图片
                    //图片上传成功开始创建视频
                    createVideo();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure the dialog closes with no message, and createVideo is not called.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * 创建视频   在封面上传成功的回调中执行
     */
    private void createVideo() {
        // Star ids become a JSON array of numbers, for example [7,9].
        JsonArray jsonArray = new JsonArray();
        if (star_list.size() > 0) {
            for (Integer star : star_list) {
                jsonArray.add(new Gson().toJsonTree(star));
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("title", title);
        params.put("intro", intro);
        try {
            // Location and cover come from MD5 hashes of the local files. If hashing throws, the
            // params not yet added in this block are left out.
            params.put("location", "http://show-video.example/" + BinaryUtil.calculateMd5Str(path) + ".mp4");
            params.put("cover", BinaryUtil.calculateMd5Str(photoPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("star_list", jsonArray);
        // Duration is read from the player, so it depends on what the VideoView loaded from path.
        params.put("duration", itemView.getVideoView().getDuration());
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Video/createVideo", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // isResult reports success on the server side. A false result shows the failure
                // toast.
                if (entity.isResult()) {
                    try {
                        JSONObject jsonObject = new JSONObject(entity.getData().toString());
                        video_id = jsonObject.getInt("video_id");
                        //返回video_id 根据视频状态判断是否需要上传
                        String status = jsonObject.getString("status");
                        // Any status other than the under-review value starts the background
                        // upload of the video file. Its key is video_id, a slash, then the file's
                        // MD5, for example 42/<md5>.
                        if (!"审核中".equals(status)) {
                            Intent serverIntent = new Intent(PublicVideoActivity.this, UploadVideoService.class);
                            serverIntent.putExtra("video_id", video_id);
                            try {
                                serverIntent.putExtra("key", video_id + "/" + BinaryUtil.calculateMd5Str(path));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            serverIntent.putExtra("path", path);//需要上传videoView的视频路径
                            startService(serverIntent);
                        }
                        //判断如果是草稿箱过来的，需要删除本地草稿箱内容
                        Toast.makeText(PublicVideoActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new UploadEvent(MyVedioActivity.UPDATA, 0, 0, 0));
                        // A draft that has been published is removed from the cache by its id.
                        if (who == 3) {
                            CacheUtil.removeCaoGaoOneData(PublicVideoActivity.this, cg_id);
                        }
                        //去完成界面
                        Intent intent = new Intent(PublicVideoActivity.this, MyVedioActivity.class);
                        intent.putExtra("path", path);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PublicVideoActivity.this, "发布失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {
                Toast.makeText(PublicVideoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //获取视频详情
    private void getVideoDetail() {
        // Fetches the details for video_id. The fields are filled only when the result succeeds
        // and parses to a non-null object.
        HashMap<String, Object> params = new HashMap<>();
        params.put("video_id", video_id);
        params.put("wpuser_id", CacheUtil.getUserId(this));
        HttpUtil.postRequest("https://app-service.example/Common.wp/Video/getVideoDetail", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    VideoDetail videoDetail = new Gson().fromJson(entity.getData().toString(), VideoDetail.class);
                    if (videoDetail != null) {
                        title_et.setText(videoDetail.getVideo().getTitle());
                        content_et.setText(videoDetail.getVideo().getIntro());
                        // The server location is turned into a path by MD5.geturl. initVideo then
                        // checks that path as a local file.
                        path = MD5.geturl(videoDetail.getVideo().getLocation());
                        initVideo();//设置视频
                        List<VideoDetail.StarBean> careStars = videoDetail.getStar();
                        for (VideoDetail.StarBean star : careStars) {
                            CareStar careStar = new CareStar();
                            careStar.setStar_id(star.getStar_id());
                            careStar.setStarname(star.getStarname());
                            careStar.setHead_pic(star.getHead_pic());
                            // The detail response's star entries are copied without a follow
                            // count, so it is set to 0.
                            careStar.setFollow_num(0);
                            starList.add(careStar);
                        }
                        // Same rule as initView: with fewer than five entries, append the
                        // placeholder. For who 1 and 2 this is the only place the adapter is
                        // created.
                        if (starList == null || starList.size() < 5) {
                            //添加一个加号 用来关联明星脉
                            CareStar careStar = new CareStar();
                            careStar.setStar_id(-1);
                            careStar.setHead_pic(String.valueOf(R.mipmap.tianjia2));
                            starList.add(careStar);
                        }
                        starAdapter = new PublicVideoStarAdapter(PublicVideoActivity.this, starList);
                        photo_gv.setAdapter(starAdapter);
                    }
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {
                Toast.makeText(PublicVideoActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape is treated as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            changedLandscape();
        } else { //竖屏
            changedPortrait();
        }
    }

    /**
     * 横屏布局
     */
    private void changedLandscape() {
        // The flag changes here, not in the click handlers, so it tracks the configuration
        // actually applied.
        isLandscape = true;
        //显示播放器标题栏
        itemView.showTitle(View.VISIBLE);
        //主布局隐藏header
        titleView.setVisibility(View.GONE);
        //设置itemView大小
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Makes the player fill the screen, using DeviceUtil's current screen height and width.
        params.height = DeviceUtil.getScreenHeight(getApplicationContext());
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        itemView.setLayoutParams(params);
        itemView.getVideoView().setVideoLayout(2, 0); //拉伸填充布局
    }

    /**
     * 竖屏布局
     */
    private void changedPortrait() {
        isLandscape = false;
        itemView.showTitle(View.GONE);
        //主布局显示header
        titleView.setVisibility(View.VISIBLE);
        //设置itemView大小
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // The portrait player height is fixed at 220 dp converted to pixels, at full screen width.
        params.height = DeviceUtil.dipToPX(getApplicationContext(), 220);
        params.width = DeviceUtil.getScreenWidth(getApplicationContext());
        itemView.setLayoutParams(params);
        itemView.getVideoView().setVideoLayout(2, 0); //拉伸填充布局
    }

    @Override
    public void onBackPressed() {
        // Back in landscape returns to portrait instead of closing, the same as the player's back
        // icon.
        if (isLandscape) {
            //切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //取消全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //如果是竖屏返回键点击返回activity
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground; onDestroy stops it fully.
        itemView.getVideoView().pause();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped after the superclass teardown has run.
        super.onDestroy();
        //停止播放
        itemView.getVideoView().stopPlayback();
    }

}
