/*
 * Edits the user's profile by reusing the display screen's layout and switching it into edit mode.
 * The detail arrives in the "user" extra. initData hides the read-only views, shows the gender
 * radios and the complete button, and enables the text fields. setData appends a "     +     "
 * placeholder as the last label, and tapping it opens LableActivity. Gender, location, labels and
 * head_pic are written into the detail as soon as they change, while name, birthday and signature
 * are read from the views only when saving. setPersonInformation posts everything, and on success
 * it caches the detail, posts a PersonEvent and returns it with result code 1.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.tools.BotomDialog;
import com.jaltarix.mio.activity.my.tools.FlowLayout;
import com.jaltarix.mio.activity.my.tools.ReceiveWheelUtils;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.activity.my.tools.takephoto.UploadImageUtil;
import com.jaltarix.mio.activity.my.wheel.dialog.CityPickDialog;
import com.jaltarix.mio.activity.my.wheel.dialog.ExitDialog;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.model.my.PersonEvent;
import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class PersonCenterEditActivity extends MyBaseActivity {
    private boolean isEdit;
    private TitleBar title_bar;
    private FlowLayout flowLayout;

    private TextView tv_name,tv_wopu,tv_puwo,tv_edit_sex,tv_birthday,tv_address;
    private ImageView img_edit;
    private TextView tv_complete;
    private EditText tv_gexing_qianming,tv_edit_name;

    private RadioGroup ll_edit_sex;
    private RadioButton img_man,img_women;
    private RoundImageView img_head;
    private MySimpleDetail mySimpleDetail;

    @Override
    public int getContentViewId() {
        return R.layout.activity_person_center;
    }

    @Override
    public void beforeInitView() {
        // The detail may be null. In that case initData skips the radio setup, the gender listener
        // and setData.
        mySimpleDetail = (MySimpleDetail) getIntent().getSerializableExtra("user");
    }

    @Override
    public void initView() {
        title_bar = findViewByIdNoCast(R.id.title_bar);
        tv_name = findViewByIdNoCast(R.id.tv_name);
        tv_wopu = findViewByIdNoCast(R.id.tv_wopu);
        tv_puwo = findViewByIdNoCast(R.id.tv_puwo);
        img_edit = findViewByIdNoCast(R.id.img_edit);
        tv_complete = findViewByIdNoCast(R.id.tv_complete);
        img_man = findViewByIdNoCast(R.id.radio_man);
        img_women = findViewByIdNoCast(R.id.radio_women);
        tv_edit_sex = findViewByIdNoCast(R.id.tv_edit_sex);
        ll_edit_sex = findViewByIdNoCast(R.id.ll_edit_sex);
        tv_birthday = findViewByIdNoCast(R.id.tv_birthday);
        img_head = findViewByIdNoCast(R.id.img_head);
        tv_address = findViewByIdNoCast(R.id.tv_address);
        tv_gexing_qianming = findViewByIdNoCast(R.id.tv_gexing_qianming);
        tv_edit_name = findViewByIdNoCast(R.id.tv_edit_name);

        flowLayout = findViewByIdNoCast(R.id.flowlayout);

    }

    @Override
    public void initData() {
        title_bar.setTitle("编辑资料");
        title_bar.setDialog(true);

        // The layout is shared with the read-only screen, so edit mode is made purely by toggling
        // visibility and enabling the name and signature fields.
        tv_edit_sex.setVisibility(View.GONE);
        img_edit.setVisibility(View.GONE);
        tv_complete.setVisibility(View.VISIBLE);
        ll_edit_sex.setVisibility(View.VISIBLE);
        tv_edit_name.setEnabled(true);
        tv_gexing_qianming.setEnabled(true);

        // Of these views, only tv_complete, tv_address, img_head and tv_birthday have a case in
        // onClick's switch.
        setOnClick(tv_complete,img_man,img_women,img_head,tv_birthday,tv_address,tv_gexing_qianming,tv_edit_name);

        if (mySimpleDetail !=null){
            // The radios are checked before the listener is attached, so this initial state never
            // writes back into the detail. Any gender other than "男" or "女" leaves both radios
            // unchecked.
            if (mySimpleDetail.gender.equals("男")){
                img_women.setChecked(false);
                img_man.setChecked(true);
            }else if (mySimpleDetail.gender.equals("女")){
                img_women.setChecked(true);
                img_man.setChecked(false);
            }
            // Each change of choice is stored in the detail at once and is sent on the next save.
            ll_edit_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup aRadioGroup, int i) {
                    if (img_man.getId()==i){
                        mySimpleDetail.gender="男";

                    }
                    else if (img_women.getId()==i){
                        mySimpleDetail.gender="女";
                    }
                }
            });
            setData();
        }


    }

    /**
     * Each click listener captures its own index and compares it with the list size at click time.
     * Only the last tag, which is the "+" placeholder, opens LableActivity with request code 100.
     * For example, with [a, b, +] only index 2 reacts.
     */
    private void setLable() {
        flowLayout.removeAllViews();
        for (int i = 0; i < mySimpleDetail.label.size(); i++) {
            TextView btn = new TextView(this);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

            btn.setText(mySimpleDetail.label.get(i));
            lp.setMargins(10, 10, 10, 10);
            btn.setBackgroundResource(R.drawable.lable_shape);
            btn.setTextColor(Color.parseColor("#19c87d"));
            btn.setPadding(10,10,10,10);
            flowLayout.addView(btn, lp);
            final int finalI = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalI ==mySimpleDetail.label.size()-1){
                        Intent intent1 = new Intent(PersonCenterEditActivity.this,LableActivity.class);
                        intent1.putExtra("user",mySimpleDetail);
                        startActivityForResult(intent1,100);
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The complete button triggers the save; nothing else in this screen posts to the
            // server.
            case R.id.tv_complete:
                setPersonInformation();
                break;
            case R.id.tv_address:
                CityPickDialog cityPickDialog = new CityPickDialog(this);
                // On confirm, the view shows "province city" and the location list is replaced in
                // place with exactly those two entries, which is the form setPersonInformation
                // sends.
                cityPickDialog.setCallBack(new CityPickDialog.CityPickCallBack() {
                    @Override
                    public void sure(String currentProvince, String currentCity) {
                        tv_address.setText(currentProvince+" "+currentCity);
                        mySimpleDetail.location.clear();
                        mySimpleDetail.location.add(currentProvince);
                        mySimpleDetail.location.add(currentCity);

                    }
                });
                break;
            case R.id.img_head:
                    // Both choices dismiss the dialog after starting the camera or gallery. The
                    // picked image comes back through onActivityResult and UploadImageUtil.
                    final BotomDialog dialog = new BotomDialog(PersonCenterEditActivity.this);
                    dialog.dialog();
                    dialog.setOnMyDialogListener(new BotomDialog.OnMyDialogListener() {
                        @Override
                        public void take_picture() {

                            UploadImageUtil.doTakePhoto(PersonCenterEditActivity.this);


                            dialog.dismiss();
                        }

                        @Override
                        public void choosePicture() {
                            UploadImageUtil.doPickPhotoFromGallery(PersonCenterEditActivity.this);
                            dialog.dismiss();
                        }
                    });
                break;
                case R.id.tv_birthday:
                    // setPersonInformation reads the saved birthdate from tv_birthday's text, not
                    // from the detail.
                    ReceiveWheelUtils.selectBirthDay(PersonCenterEditActivity.this,tv_birthday);

                    break;
        }

    }


    /**
     * This does the same as the display screen's setData, then appends the "+" placeholder. The
     * placeholder must stay last, because setLable and setPersonInformation both treat the last
     * label specially. Each call appends another one, and initData calls it once.
     */
    private void setData() {
        if (mySimpleDetail.location==null){
            mySimpleDetail.location = new ArrayList<>();
        }
        if (mySimpleDetail.label==null){
            mySimpleDetail.label = new ArrayList<>();
        }
        tv_edit_name.setText(mySimpleDetail.username);
        tv_name.setText(mySimpleDetail.username);
        //设置图片
        img_head.setImageResource(R.mipmap.head_loading);
        XutilsImageUtil.display_head(img_head, MD5.geturl(mySimpleDetail.head_pic));
        tv_wopu.setText("我的关注:" + (mySimpleDetail.follow_star_num + mySimpleDetail.follow_user_num));
        tv_puwo.setText("我的粉丝:" + mySimpleDetail.followed_num);
        tv_edit_sex.setText(mySimpleDetail.gender);
        tv_birthday.setText(mySimpleDetail.birthdate);

        tv_gexing_qianming.setText(mySimpleDetail.signature);
        if (mySimpleDetail.location.size() >=2){
            tv_address.setText(mySimpleDetail.location.get(0)+" "+mySimpleDetail.location.get(1));
        }

        mySimpleDetail.label.add("     +     ");
        setLable();

    }



    /**
     * The file is put into "image-bucket" under the given key. head_pic changes to that key only
     * on status 200, so the new picture is sent with the next save. On a client or service
     * exception head_pic stays as it was, and for a service exception the request, error code,
     * host and raw message are logged.
     */
    private void uploadFile(final String myObjectKey, final String filePath){
       PutObjectRequest put = new PutObjectRequest("image-bucket", myObjectKey, filePath);
        PutObjectResult putResult;
        try {
             putResult = BaseApplication.oss.putObject(put);
            if (putResult.getStatusCode()==200){
                mySimpleDetail.head_pic=myObjectKey;

            }
            LogUtil.d("PutObject", "UploadSuccess");

            LogUtil.d("ETag", putResult.getETag());
            LogUtil.d("RequestId", putResult.getRequestId());
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            LogUtil.e("RequestId", e.getRequestId());
            LogUtil.e("ErrorCode", e.getErrorCode());
            LogUtil.e("HostId", e.getHostId());
            LogUtil.e("RawMessage", e.getRawMessage());
        }




    }
    public void setPersonInformation(){

        HashMap<String, Object> params = new HashMap<>();
        JsonArray locationJson = new JsonArray();
        JsonArray lableJson = new JsonArray();
        //最后一个防止保存
        final ArrayList<String> labels = new ArrayList<>(mySimpleDetail.label);
        // The copy keeps the on-screen list, with its placeholder, intact if the save does not
        // succeed. Dropping the last entry turns [a, b, +] into [a, b].
        if (labels.size()>0){
            labels.remove(labels.size()-1);
        }
        // The location and label strings each become a JSON array of strings through Gson, for
        // example ["广东","深圳"].
        for (int i = 0; i <mySimpleDetail.location.size() ; i++) {
            locationJson.add(new Gson().toJsonTree(mySimpleDetail.location.get(i)));
        }
        for (int i = 0; i <labels.size() ; i++) {
            lableJson.add(new Gson().toJsonTree(labels.get(i)));
        }

        // These three fields are copied from the views only here, so the detail holds the edited
        // text only once a save has been attempted.
        mySimpleDetail.username=tv_edit_name.getText().toString();
        mySimpleDetail.birthdate=tv_birthday.getText().toString();
        mySimpleDetail.signature=tv_gexing_qianming.getText().toString();

        // The stored user id and pass10 value from CacheUtil go with the profile fields in the
        // same request.
        params.put("wpuser_id", CacheUtil.getUserId(PersonCenterEditActivity.this));
        params.put("pass10", CacheUtil.getPassword10(PersonCenterEditActivity.this));
        params.put("username", mySimpleDetail.username);
        params.put("gender", mySimpleDetail.gender);
        params.put("birthdate", mySimpleDetail.birthdate);
        params.put("location", locationJson);
        params.put("label", lableJson);
        params.put("signature", mySimpleDetail.signature);
        params.put("head_pic", mySimpleDetail.head_pic);



        HttpUtil.postRequest("https://api.example/Auth.wp/UCenter/alterUserInfo", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {

                // All of this happens only when the response reports success. The label list is
                // first swapped for the placeholder-free copy, so the cached, broadcast and
                // returned detail carries no "+" entry. The detail is cached under "myDetail", and
                // result 1 matches the check in PersonCenterActivity.
                if (entity.isResult()){
                    mySimpleDetail.label = labels;
                    ToastUtil.showToast(PersonCenterEditActivity.this,"修改成功");
                    ACache aCache = ACache.get(PersonCenterEditActivity.this);
                    aCache.put("myDetail",mySimpleDetail);
                    EventBus.getDefault().post(new PersonEvent(mySimpleDetail));

                    Intent intent = new Intent(PersonCenterEditActivity.this,PersonCenterActivity.class);
                    intent.putExtra("user",mySimpleDetail);
                    setResult(1,intent);
                    finish();
                }

            }

            @Override
            public void onError(String ex, boolean isOnCallback) {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UploadImageUtil first. Its callback uploads the processed file
        // under the MD5 digest of the path's bytes, so the same path always gives the same key,
        // and it shows the bitmap through img_head.post.
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 调用图片处理工具类
         */
        UploadImageUtil.dealWithUploadImageOnActivityResult(this, requestCode, resultCode, data,
                new UploadImageUtil.OnCompleteListener() {
                    @Override
                    public void onComplete(String imgPath, final Bitmap bitmap) {
                        if (imgPath!=null){
                            //截取后的图
                            uploadFile(MD5.getMessageDigest(imgPath.getBytes()),imgPath);
                        }

                        if (bitmap!=null){
                            img_head.post(new Runnable() {
                                @Override
                                public void run() {
                                    img_head.setImageBitmap(bitmap);

                                }
                            });

                        }

                    }
                });
        // For the label screen, both codes must be 100. The list is cleared in place, refilled
        // from the returned detail and given a new trailing placeholder, then the tags are
        // rebuilt. If the returned list is null, the list stays empty and the tags are not
        // redrawn.
        if (requestCode==100&&resultCode==100){
            MySimpleDetail simpleDetail = (MySimpleDetail) data.getSerializableExtra("user");
            mySimpleDetail.label.clear();
            if (simpleDetail.label!=null) {
                mySimpleDetail.label.addAll(simpleDetail.label);
                mySimpleDetail.label.add("     +     ");
                setLable();

            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A first back press shows an exit confirmation and returns false instead of closing the
        // screen. Repeated back events and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new ExitDialog(this).dialog("有未保存的数据，确认要退出吗？");

        } else
            return super.onKeyDown(keyCode, event);
        return false;
    }
}
