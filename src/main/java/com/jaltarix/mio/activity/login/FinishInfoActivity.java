/*
 * Collects a new user's avatar, nickname, gender and birth date, uploads the avatar, posts the
 * profile and then opens the home screen. Clicks launch pickers whose results return through
 * onActivityResult into photoList and the gender field. A shared text watcher enables the confirm
 * button only while all three text fields are filled. Confirming validates the inputs, compresses
 * the first picked image in place, uploads it to OSS under a key derived from its path, and on a
 * 200 status sends the profile with that key as head_pic. A successful save and the skip action
 * both end in toHome, which registers the push alias, sets the login flag and closes this screen
 * and any live login screen.
 */
package com.jaltarix.mio.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.homepage.MainActivity;
import com.jaltarix.mio.activity.my.tools.ReceiveWheelUtils;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ImageUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ProgressDialogUtils;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_finish_info)
public class FinishInfoActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.photoIv)
    private RoundImageView photoIv;
    @ViewInject(R.id.nick_et)
    private EditText nick_et;
    @ViewInject(R.id.sex_et)
    private TextView sex_et;
    @ViewInject(R.id.birth_et)
    private TextView birth_et;
    @ViewInject(R.id.sure_btn)
    private TextView sure_btn;

    /**
     * Request codes that onActivityResult uses to tell the photo picker's result from the gender
     * picker's.
     */
    private static final int SELECTPHOTO = 1;
    private static final int SELECTSEX = 2;

    /**
     * Holds the picked image paths. It is cleared on each photo result, and finishInfo uses only
     * index 0 and will not continue while the list is empty.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Read from the launching intent's extras in onCreate; each stays null when its extra is
     * absent.
     */
    private String wpuser_id,phone,password;
    /**
     * Trimmed inputs captured in finishInfo before the upload starts; alertData reads them later,
     * when it builds the request.
     */
    private String nick,sex,birth;

    @Event(value = {R.id.photoIv, R.id.sex_et,R.id.birth_et, R.id.sure_btn}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoIv: // 修改头像
            Intent intent = new Intent(mContext, SelectPhotoDialog.class);
            intent.putExtra("mode", 0);
            startActivityForResult(intent, SELECTPHOTO);
            break;
        case R.id.sex_et://选择性别
            Intent sexintent = new Intent(mContext, SelectSexDialog.class);
            startActivityForResult(sexintent, SELECTSEX);
            break;
        case R.id.birth_et://选择生日
            // birth_et is handed to the wheel picker, and no result for it comes back through
            // onActivityResult.
            ReceiveWheelUtils.selectBirthDay(this,birth_et);
            break;
        case R.id.sure_btn:// 确定
            finishInfo();
            break;
        default:
            break;
    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            wpuser_id = getIntent().getStringExtra("wpuser_id");
            phone = getIntent().getStringExtra("phone");
            password = getIntent().getStringExtra("password");
        }
        initTitle();
        addListener();
    }

    private void initTitle() {
        titleView.setCenterText("完善资料");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setRightText("跳过");

        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View leftIv) {
                finish();
            }
        });

        // Skip goes home without sending any profile data, yet toHome still registers the push
        // alias and sets the login flag.
        titleView.setRightTvListener(new TitleView.RightTvClickListener() {
            @Override
            public void click(View rightTv) {
                //跳到首页
                toHome();
            }
        });
    }

    /**
     * One watcher instance serves all three fields, because afterTextChanged rereads every field
     * whichever one changed.
     */
    private void addListener(){
        MyTextWatcher watcher = new MyTextWatcher();
        nick_et.addTextChangedListener(watcher);
        sex_et.addTextChangedListener(watcher);
        birth_et.addTextChangedListener(watcher);
    }

    class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String nick  = nick_et.getText().toString().trim();
            String sex = sex_et.getText().toString().trim();
            String birth = birth_et.getText().toString().trim();
            // The avatar is not part of this check, so the button can be enabled with no photo;
            // finishInfo catches that case with its own message.
            if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(sex) || TextUtils.isEmpty(birth)){
                sure_btn.setEnabled(false);
                sure_btn.setBackgroundResource(R.drawable.gray_shape);
            }else{
                sure_btn.setEnabled(true);
                sure_btn.setBackgroundResource(R.drawable.btn_selector);
            }
        }
    }

    // 相册返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gender dialog is handled on RESULT_OK, and the method returns here. The photo
        // branch below therefore runs only when resultCode is not RESULT_OK, matching it against
        // SelectPhotoDialog's pick and capture codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTSEX && data != null) {
                sex_et.setText(data.getStringExtra("sex"));
            }
            return;
        }

        // 拍照
        if (requestCode == SELECTPHOTO) {
            // Clearing first means a new selection replaces the previous avatar instead of adding
            // to it. If neither branch adds a path, the list stays empty and finishInfo asks for a
            // photo again.
            photoList.clear();

            // 如果拍照多张，则返回
            if (resultCode == SelectPhotoDialog.SELECT_PIC_BY_PICK_PHOTO) {
                ArrayList<String> dataList = data.getStringArrayListExtra("image");
                if (dataList.size()>0) {
                    photoList.addAll(dataList);
                    XutilsImageUtil.display(photoIv, photoList.get(0));
                }

                // 单张时，直接返回
            } else if (resultCode == SelectPhotoDialog.SELECT_PIC_BY_TACK_PHOTO) {
                String url = data.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    photoList.add(url);
                    XutilsImageUtil.display(photoIv, photoList.get(0));
                }
            }
        }
    }

    private void finishInfo(){
        //调接口 上传 昵称 性别 生日
        nick = nick_et.getText().toString().trim();
        sex = sex_et.getText().toString().trim();
        birth = birth_et.getText().toString().trim();

        // Checks run in the order photo, nickname, gender, birth date. The first one that fails
        // shows its toast and stops, so each tap shows at most one message.
        if (photoList.size() == 0) {
            Toast.makeText(mContext, "请你修改头像！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(nick)){
            Toast.makeText(mContext,"请你填写昵称！",Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(sex)){
            Toast.makeText(mContext,"请你选择性别！",Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(birth)){
            Toast.makeText(mContext,"请你选择出生日期！",Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialogUtils.showProgress("正在完善", mContext);

        // 缩略图压缩
        ImageUtil.imageFileCompress(photoList.get(0),photoList.get(0),150);
        // The key is the digest of the path string's bytes, not of the file's contents, so picking
        // the same path again gives the same object key.
        String md5 = MD5.getMessageDigest(photoList.get(0).getBytes());
        uploadFile(md5, photoList.get(0));

    }


    /*
     * 同步上传头像
     */
    private void uploadFile(final String key, final String url) {
        // 头像上传
        PutObjectRequest put = new PutObjectRequest("example-image", key,
                url);
        try {
            // putObject blocks until OSS answers, and this is reached from the click handler, so
            // the upload runs on the UI thread.
            PutObjectResult putResult = BaseApplication.oss.putObject(put);
            if (putResult.getStatusCode() == 200) {
                alertData(key);

            }else{
                // Each failure path, a non-200 status here or any exception below, hides the
                // progress dialog itself. On success the dialog stays open until alertData's
                // onFinished closes it.
                ProgressDialogUtils.hideProgress();
                Toast.makeText(mContext, "修改失败！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ProgressDialogUtils.hideProgress();
            Toast.makeText(mContext, "修改失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改用户信息
     */
    private void alertData(String head_pic) {
        HashMap<String, Object> params = new HashMap<>();
        // head_pic is the OSS object key rather than a URL. The user id and the pass10 value come
        // from CacheUtil, not from this screen's intent extras.
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("username", nick);
        params.put("gender", sex);
        params.put("birthdate", birth);
        params.put("head_pic",head_pic);
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/UCenter/completeUserInfo", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onFinished() {
                // Hiding the dialog here covers the success and error outcomes alike.
                ProgressDialogUtils.hideProgress();
            }

            @Override
            public void onError(String error, boolean isOnCallBack) {

                // After an error or a false result the user stays on this screen; tapping confirm
                // again recompresses and re-uploads the image.
                Toast.makeText(mContext, "修改失败！", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onSuccess(HttpEntity httpEntity) {
                if (httpEntity.isResult()) {

                    Toast.makeText(mContext, "修改成功！", Toast.LENGTH_SHORT).show();
                    toHome();
                } else {
                    Toast.makeText(mContext, "修改失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 跳主页
    private void toHome() {
        // The alias message is posted to mHandler before this activity finishes.
        setAlias(CacheUtil.getUserId(mContext));
        ACache.get(mContext).put("isLogin", "true");
        startActivity(new Intent(mContext, MainActivity.class));
        // LoginActivity is reached through a static reference. Finishing it here means back from
        // MainActivity does not land on the login screen.
        if(LoginActivity.instanse!=null){
            LoginActivity.instanse.finish();
        }
        finish();
    }

    // --------------推送需要的方法开始---------------
    private static final int MSG_SET_ALIAS = 1001;

    public TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 stores hasTag as "true", and code 6002 reposts the same alias after 1000 * 60
            // ms, which is one minute. Other codes are dropped with no retry.
            switch (code) {
                case 0:
                    ACache.get(mContext).put("hasTag", "true");
                    break;

                case 6002:

                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);

                    break;
                default:
                    break;
            }


        }

    };

    /**
     * Built with the no-argument constructor while the activity is constructed, so it handles
     * messages on that thread's looper. The first attempt and every delayed retry carry the alias
     * in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Tags are passed as null, so only the alias is set.
                    JPushInterface.setAliasAndTags(mContext,
                            (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置推送
     *
     * @param tag
     */
    private void setAlias(String tag) {
        // Registration starts only when the stored tag state is empty or "false"; any other value
        // skips it.
        if (TextUtils.isEmpty(CacheUtil.getTagState(mContext)) || "false".equals(CacheUtil.getTagState(mContext))) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tag));
        }
    }

}
