/*
 * Shows the current user's cached profile read-only and hands it to the edit screen for changes.
 * beforeInitView loads the cached MySimpleDetail, initView binds the views, and initData sets the
 * title, wires the edit icon and fills the views through setData only when the cache returned a
 * detail. Tapping the edit icon starts PersonCenterEditActivity with request code 1. When that
 * screen comes back with result code 1, its returned detail replaces the field and setData redraws
 * every view, including the tag list.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.tools.FlowLayout;
import com.jaltarix.mio.view.RoundImageView;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.model.my.MySimpleDetail;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;

import java.util.ArrayList;

public class PersonCenterActivity extends MyBaseActivity{
    private TitleBar title_bar;
    private FlowLayout flowLayout;

    private TextView tv_name,tv_wopu,tv_puwo,tv_edit_sex,tv_birthday,tv_address;
    private ImageView img_edit;

    private EditText tv_gexing_qianming,tv_edit_name;
    private RoundImageView img_head;
    private MySimpleDetail mySimpleDetail;

    @Override
    public int getContentViewId() {
        return R.layout.activity_person_center;
    }

    @Override
    public void beforeInitView() {
        // This runs before initView, so the detail is already loaded when initData decides whether
        // to fill the views. It may be null, and then the views keep their layout defaults.
        mySimpleDetail = CacheUtil.getMyDetail(this);
    }

    @Override
    public void initView() {
        title_bar = findViewByIdNoCast(R.id.title_bar);
        tv_name = findViewByIdNoCast(R.id.tv_name);
        tv_wopu = findViewByIdNoCast(R.id.tv_wopu);
        tv_puwo = findViewByIdNoCast(R.id.tv_puwo);
        img_edit = findViewByIdNoCast(R.id.img_edit);
        tv_edit_sex = findViewByIdNoCast(R.id.tv_edit_sex);
        tv_birthday = findViewByIdNoCast(R.id.tv_birthday);
        img_head = findViewByIdNoCast(R.id.img_head);
        tv_address = findViewByIdNoCast(R.id.tv_address);
        tv_gexing_qianming = findViewByIdNoCast(R.id.tv_gexing_qianming);
        tv_edit_name = findViewByIdNoCast(R.id.tv_edit_name);
        flowLayout = findViewByIdNoCast(R.id.flowlayout);
    }

    @Override
    public void initData() {
        title_bar.setTitle("个人中心");

        setOnClick(img_edit);

        if (mySimpleDetail !=null){
            setData();
        }


    }

    /**
     * Clearing the flow layout first keeps a second call, after the edit screen returns, from
     * duplicating tags. Each label becomes a green TextView with 10px margins and padding. label
     * must be non-null, which setData ensures before calling this.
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

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_edit:
                Intent intent = new Intent(this, PersonCenterEditActivity.class);
                // The key "user" is the same key the edit screen reads on start and writes its
                // result under.
                intent.putExtra("user",mySimpleDetail);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent,1);
                break;
        }

    }

    private void setData() {
        // Null lists are replaced in the shared detail object itself, so the size() and get()
        // calls below and in setLable never see null.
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
        // The loading placeholder set just above stays until display_head shows the image from the
        // address MD5.geturl returns for head_pic.
        XutilsImageUtil.display_head(img_head, MD5.geturl(mySimpleDetail.head_pic));
        // The follow count is the sum of followed stars and followed users. For example, 3 and 4
        // show "我的关注:7".
        tv_wopu.setText("我的关注:" + (mySimpleDetail.follow_star_num + mySimpleDetail.follow_user_num));
        tv_puwo.setText("我的粉丝:" + mySimpleDetail.followed_num);
        tv_edit_sex.setText(mySimpleDetail.gender);
        tv_birthday.setText(mySimpleDetail.birthdate);

        tv_gexing_qianming.setText(mySimpleDetail.signature);
        // The address is set only when there are at least two entries, joined by a space, for
        // example ["广东","深圳"] gives "广东 深圳". With fewer entries the view keeps its earlier text.
        if (mySimpleDetail.location.size() >=2){
            tv_address.setText(mySimpleDetail.location.get(0)+" "+mySimpleDetail.location.get(1));
        }
        setLable();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1. The edit screen sets result 1 only after the server accepts a
        // save, so backing out of it leaves the current data on screen.
        if (requestCode==1&&resultCode==1){
            mySimpleDetail = (MySimpleDetail) data.getSerializableExtra("user");
            setData();

        }
    }
}
