/*
 * Shows another user's profile, identified by the wpuser_id2 intent extra, above a paged list of
 * that user's posts, and lets the signed-in viewer message, follow, report, block or unblock them.
 * Three POST requests start in beforeInitView: profile details, followed stars and the first page
 * of posts. Their callbacks fill the header views and adapters created in initView and initData.
 * userDetail is the shared state: its is_follow decides whether the follow prompt footer stays and
 * whether load-more runs, and its is_black drives the message button and the popup label. Block,
 * unblock and follow change that state on the server, then re-fetch or patch the screen.
 */
package com.jaltarix.mio.activity.my;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.util.RecyclerViewUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.UserFollowStarAdapter;
import com.jaltarix.mio.activity.my.adapter.UserLableAdapter;
import com.jaltarix.mio.activity.my.adapter.UsersHuaTiAdapter;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.news.ReportActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.my.FocusUsersHuati;
import com.jaltarix.mio.model.my.UserDetail;
import com.jaltarix.mio.model.my.UserFollowStarList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.TitleView;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserActivity extends MyBaseActivity {

    /**
     * Posts from every page loaded so far; each response is appended, never replaced, and the
     * whole list is handed back to the adapter.
     */
    private List<FocusUsersHuati> datas;
    private UsersHuaTiAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LRecyclerView recy_fabu;
    /**
     * Null until the first profile response parses; each later getUserDetail success replaces it,
     * so handlers always read the latest server copy.
     */
    private UserDetail userDetail;
    /**
     * Id of the profile being viewed, defaulting to 0 when the extra is missing; sent as the
     * target in the detail, star and post requests.
     */
    private int wpuser_id2;
    private Button tv_sixin, tv_focus;
    private TitleView title_bar;
    private View view;
    private ImageView img_head, img_sex;
    private TextView tv_name, tv_age, tv_addr, tv_puta, tv_tapu, tv_qianming;
    private RecyclerView recy_stars, recy_lable;
    private UserFollowStarAdapter followAdapter;
    private UserLableAdapter userLableAdapter;
    /**
     * Recreated on every showPop call; the right title icon checks it so a second popup is not
     * opened over a showing one.
     */
    private PopupWindow popupWindow;
    private TextView tv_pingbi;
    private boolean popShow;
    /**
     * Page of posts to request, starting at 1; load-more increments it before fetching, and the
     * error handler steps it back.
     */
    private int page = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_user;
    }

    @Override
    public void beforeInitView() {
        // Must be read before the requests below, because all three send it as the target user id.
        wpuser_id2 = getIntent().getIntExtra("wpuser_id2", 0);
        // Each request reports back through its own callback, and nothing here orders the
        // responses; the callbacks write to views and adapters built in initView and initData, so
        // those must exist before any response lands.
        getUserDetail();
        getUserFollowStar();
        getBeenFocusUserHuaTi();
    }

    @Override
    public void initView() {
        recy_fabu = findViewByIdNoCast(R.id.recy_fabu);
        tv_sixin = findViewByIdNoCast(R.id.tv_sixin);
        tv_focus = findViewByIdNoCast(R.id.tv_focus);
        title_bar = findViewByIdNoCast(R.id.title_bar);
    }

    /**
     * Inflates the profile header and attaches it to the posts list, so the profile scrolls
     * together with the posts; initData calls it only after recy_fabu has its adapter.
     */
    public void initHeader() {
        view = View.inflate(this, R.layout.user_header, null);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        img_sex = (ImageView) view.findViewById(R.id.img_sex);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_addr = (TextView) view.findViewById(R.id.tv_addr);
        tv_puta = (TextView) view.findViewById(R.id.tv_puta);
        tv_tapu = (TextView) view.findViewById(R.id.tv_tapu);
        tv_qianming = (TextView) view.findViewById(R.id.tv_qianming);
        recy_stars = (RecyclerView) view.findViewById(R.id.recy_stars);
        recy_lable = (RecyclerView) view.findViewById(R.id.recy_lable_user);
        RecyclerViewUtils.setHeaderView(recy_fabu, view);
    }

    /**
     * Adds the follow prompt below the posts; getUserDetail and focus remove it once the viewer
     * follows this user.
     */
    public void initFooter() {
        View view = View.inflate(this, R.layout.user_footer, null);
        TextView view1 = (TextView) view.findViewById(R.id.tv_focu);
        RecyclerViewUtils.setFooterView(recy_fabu, view);
    }

    @Override
    public void initData() {
        title_bar.setLeftIcon(R.mipmap.fanhui);
        title_bar.setRightIcon(R.mipmap.caidan);
        datas = new ArrayList<>();
        adapter = new UsersHuaTiAdapter(this);
        followAdapter = new UserFollowStarAdapter(this);
        // Wrapping the posts adapter lets LRecyclerView place its header, footer and loading
        // states around the post rows.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        userLableAdapter = new UserLableAdapter(this);
        recy_fabu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recy_fabu.setAdapter(lRecyclerViewAdapter);
        recy_fabu.setArrowImageView(R.mipmap.pull_icon_big);
        recy_fabu.setRefreshProgressStyle(22);
        // Has to run before recy_stars and recy_lable are configured below, since those views only
        // exist after the header is inflated.
        initHeader();
        recy_stars.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recy_stars.setAdapter(followAdapter);
        recy_lable.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recy_lable.setAdapter(userLableAdapter);
        // Pull-to-refresh is turned off, so the post list only grows through load-more.
        recy_fabu.setPullRefreshEnabled(false);
        initFooter();
        recy_fabu.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging past the first page only happens while the viewer follows this user;
                // otherwise the follow prompt stays and nothing more loads.
                if (userDetail != null && userDetail.is_follow==1) {
                    page++;
                    // Stops once a short page has marked the footer TheEnd.
                    if (RecyclerViewStateUtils.getFooterViewState(recy_fabu) == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    RecyclerViewStateUtils.setFooterViewState(UserActivity.this,recy_fabu,
                            page, LoadingFooter.State.Loading, null);
                    getBeenFocusUserHuaTi();
                }
            }
        });
        //私信
        setOnClick(tv_sixin);
        //左标题点击
        title_bar.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                onBackPressed();
            }
        });
        //右标题栏点击
        title_bar.setRightIvListener(new TitleView.RightIvClickListener() {
            @Override
            public void click(View view) {
                // A tap while the popup is showing does nothing, so at most one popup is open.
                if (popupWindow != null && popupWindow.isShowing()) {
                } else {
                    showPop(view);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sixin:
                //发私信
                if (userDetail != null) {
                    Intent intent = new Intent(this, SiXinDetailActivity.class);
                    intent.putExtra("user_id", userDetail.wpuser_id);
                    intent.putExtra("user_name", userDetail.username);
                    startActivity(intent);
                }
                break;
            case R.id.tv_focus:
                //关注
                focus();
                break;
        }
    }

    /**
     * Sends both the viewer's cached id and the target id, so the response can carry
     * viewer-specific flags such as is_follow and is_black. It runs again after block and unblock
     * so the screen reflects the new state.
     */
    public void getUserDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("wpuser_id2", wpuser_id2);
        HttpUtil.postRequest("https://app-service.example/Common.wp/User/getUserDetail", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    LogUtils.e("person:", entity.toString());
                    if (entity.isResult()) {
                        //用户详情信息
                        userDetail = new Gson().fromJson(entity.getData().toString(), UserDetail.class);
                        LogUtils.e("userDetail:", userDetail.toString());
                        if (userDetail != null) {
                            adapter.setUsername(userDetail.username);
                            // An is_follow of 0 wires the follow button to onClick, and 1 drops
                            // the follow prompt footer; any other value does neither.
                            if (userDetail.is_follow ==0) {
                                //点关注
                                setOnClick(tv_focus);
                            }
                            if (userDetail.is_follow ==1) {
                                //已关注，移除关注提示
                                RecyclerViewUtils.removeFooterView(recy_fabu);
                            }
                            // Applies the profile to the header, title and buttons, and only when
                            // the response parsed to a non-null UserDetail.
                            setUserDetail();
                        }
                    }
                }
            }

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


    /**
     * Loads the stars the target follows into the header's horizontal list, sending only the
     * target id; a null parse leaves the previous list in place.
     */
    public void getUserFollowStar() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("wpuser_id", wpuser_id2);
        HttpUtil.postRequest("https://app-service.example/Common.wp/User/getUserFollowStarList", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    if (entity.getData().toString() != null) {
                        if (entity.isResult()) {
                            LogUtils.e("followStar:", entity.toString());
                            List<UserFollowStarList> data = new Gson().fromJson(entity.getData().toString(), new TypeToken<List<UserFollowStarList>>() {
                            }.getType());
                            if (data != null) {
                                followAdapter.setData(data);
                                followAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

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

    /**
     * 他人的发布列表
     */
    public void getBeenFocusUserHuaTi() {
        // Requests the posts for the current page value; because the same value also drives the
        // footer state, callers set page before calling.
        HashMap<String,Object>params = new HashMap<>();
        params.put("wpuser_id", wpuser_id2);
        params.put("page",page);
        HttpUtil.postRequest("https://app-service.example/Common.wp/User/getUserReleaseList",params,new HttpUtil.HttpResponseListener(){
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null) {
                    if (entity.isResult()) {
                        if(entity.getData()!=null){
                            LogUtils.e("fabu:",entity.toString());
                            List<FocusUsersHuati> data= new Gson().fromJson(entity.getData().toString(),new TypeToken<List<FocusUsersHuati>>(){}.getType());
                            // A non-empty page is appended to datas, the adapter gets the full
                            // list, and the footer goes back to Normal.
                            if(data!=null && data.size()>0){
                                datas.addAll(data);
                                adapter.setData(datas);
                                recy_fabu.refreshComplete();
                                RecyclerViewStateUtils.setFooterViewState(recy_fabu, LoadingFooter.State.Normal);
                                lRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            // A full page is taken to be 10 posts, so fewer than 10 or a null
                            // parse marks the end. For example, page 2 returning 4 posts appends
                            // them and sets TheEnd, so later load-more calls stop early.
                            if (data == null || data.size() < 10) {
                                RecyclerViewStateUtils.setFooterViewState(UserActivity.this, recy_fabu, page, LoadingFooter.State.TheEnd, null);
                            }
                        }

                    } else {
                        // A failed result is routed through onError, so the page step-back there
                        // also covers errors reported by the server.
                        onError(String.valueOf(entity.getMessage()), false);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // 加载更多失败：页码退回，下次上拉重新请求这一页
                if (page > 1) {
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(recy_fabu, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }




    /**
     * Copies userDetail into the header and buttons; call only once userDetail is non-null, which
     * getUserDetail checks first.
     */
    private void setUserDetail() {
        XutilsImageUtil.display(img_head, MD5.geturl(userDetail.head_pic));
        title_bar.setCenterText(userDetail.username);
        tv_name.setText(userDetail.username);
        tv_age.setText(userDetail.birthdate);
        // An is_black of 0 enables the message button in its normal colours, and 1 greys it out
        // and disables it; any other value leaves the button as it was.
        switch (userDetail.is_black) {
            case 0:
                //未屏蔽
                tv_sixin.setTextColor(getResources().getColor(R.color.black_text));
                tv_sixin.setBackgroundResource(R.drawable.fen_red_normal_shape);
                tv_sixin.setEnabled(true);
                break;
            case 1:
                //屏蔽
                tv_sixin.setTextColor(getResources().getColor(R.color.white));
                tv_sixin.setBackgroundResource(R.drawable.btn_black_hint_shape);
                tv_sixin.setEnabled(false);
                break;
        }
        // Only the followed look is applied; no branch resets the button when is_follow is 0.
        if(userDetail.is_follow==1){
            tv_focus.setText("已关注");
            tv_focus.setBackgroundResource(R.drawable.black_bg_normal_shape);
        }

        // Gender is compared against two fixed strings, and any other value hides the icon while
        // keeping its space, since the view is INVISIBLE rather than GONE.
        if (userDetail.gender.equals("男")) {
            img_sex.setImageResource(R.mipmap.nanren);
        } else if(userDetail.gender.equals("女")){
            img_sex.setImageResource(R.mipmap.nvren);
        }else{
            img_sex.setVisibility(View.INVISIBLE);
        }
        if (userDetail.location != null) {
            // Joins the first two entries of location with a single space.
            tv_addr.setText(userDetail.location.get(0) + " " + userDetail.location.get(1));
        }

        tv_puta.setText("TA的粉丝: "+userDetail.followed_num);
        // The following count adds followed stars and followed users, so 3 stars and 5 users show
        // 8.
        tv_tapu.setText("TA的关注: "+(userDetail.follow_star_num + userDetail.follow_user_num));
        tv_qianming.setText(userDetail.signature);
        if (userDetail.label != null) {
            userLableAdapter.setLable(userDetail.label);
            userLableAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示PopWindow
     */
    public void showPop(View view) {
        // Builds a fresh popup on each call, sized to its content and anchored below the tapped
        // title icon.
        View pop = View.inflate(this, R.layout.handle_user, null);
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_jubao = (TextView) pop.findViewById(R.id.tv_jubao);
        tv_pingbi = (TextView) pop.findViewById(R.id.tv_pingbi);
        // The block menu label follows is_black; without a loaded profile it keeps its inflated
        // text.
        if(userDetail != null){
            if(userDetail.is_black == 0){
                tv_pingbi .setText("屏蔽此人");
            }else if(userDetail.is_black == 1){
                tv_pingbi.setText("取消屏蔽");
            }
        }
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it, and focusable lets the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Without a loaded profile the bundle stays empty, but the report screen still
                // opens.
                if (userDetail != null) {
                    b.putInt("reported_id", userDetail.wpuser_id);
                    b.putString("type", "user");
                }
                popupWindow.dismiss();
                IntentUtils.openActivity(UserActivity.this, ReportActivity.class, b);
            }
        });
        tv_pingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks block or unblock from the current is_black; on success, each one refreshes
                // the profile and closes the popup.
                if (userDetail != null){
                   if(userDetail.is_black==0){
                       //屏蔽用户
                       toBlack();
                   }else if(userDetail.is_black == 1){
                       //取消屏蔽
                       cancleBlack();
                   }

                }
            }
        });
    }

    /**
     * 取消屏蔽
     */

    private void cancleBlack() {
        // Removes the target from the viewer's block list; the cached pass10 value goes along with
        // the viewer id, as in every Auth endpoint call here.
        HashMap<String,Object>params = new HashMap<>();
        if(userDetail!=null){
            // blacked_id is left out when no profile is loaded.
            params.put("blacked_id",userDetail.wpuser_id);
        }
        params.put("wpuser_id",CacheUtil.getUserId(this));
        params.put("pass10",CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/unblackUser",params,new HttpUtil.HttpResponseListener(){
            @Override
            public void onSuccess(HttpEntity entity) {
                if(entity!=null && entity.isResult()){
                    ToastUtil.showToast(UserActivity.this, "取消屏蔽成功");
                    // Re-fetching the profile instead of flipping is_black locally lets
                    // setUserDetail redraw the message button, and the next popup label, from
                    // server state.
                    getUserDetail();
                    popupWindow.dismiss();

                }
            }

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

    /**
     * 把用户拉入黑名单
     */

    private void toBlack() {
        // Adds the target to the viewer's block list, using the same parameters and success
        // handling as cancleBlack apart from the endpoint and the toast.
        HashMap<String, Object> params = new HashMap<>();
        if (userDetail != null) {
            params.put("blacked_id", userDetail.wpuser_id);
        }
        params.put("wpuser_id", CacheUtil.getUserId(this));
        params.put("pass10", CacheUtil.getPassword10(this));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/blackUser", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity != null && entity.isResult()) {
                    ToastUtil.showToast(UserActivity.this, "屏蔽成功");
                    getUserDetail();
                    popupWindow.dismiss();

                }
            }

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

    /**
     * 关注
     */
    public void focus(){
        // Needs userDetail loaded, which holds because the follow button is only wired after a
        // profile with is_follow 0 arrives.
        HashMap<String,Object>param = new HashMap<>();
        param.put("pass10",CacheUtil.getPassword10(this));
        param.put("wpuser_id",CacheUtil.getUserId(this));
        param.put("followed_id",userDetail.wpuser_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/User/followUser", param, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
               if(entity.isResult()){
                   // Patches state locally instead of re-fetching: is_follow becomes 1, which
                   // enables load-more; the button is disabled so it cannot be sent twice; and the
                   // follow prompt footer is removed.
                   userDetail.is_follow=1;
                   tv_focus.setBackgroundResource(R.drawable.black_bg_normal_shape);
                   tv_focus.setEnabled(false);
                   tv_focus.setText("已关注");
                   RecyclerViewUtils.removeFooterView(recy_fabu);
                   ToastUtil.showToast(UserActivity.this,"关注成功");
               }
            }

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
