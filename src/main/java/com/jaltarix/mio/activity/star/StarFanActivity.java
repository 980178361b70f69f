/*
 * Shows a paged, pull-to-refresh list of a star's fans, lets the current user follow or unfollow
 * each listed fan, and opens a fan's profile on row tap. getFanList posts the cached user id,
 * star_id and page, then appends or replaces rows in fanList. fanList backs an anonymous
 * CommonAdapter wrapped in an LRecyclerViewAdapter. The refresh field tells the callbacks why the
 * request was made (0 for the first load from onCreate, 1 for pull-to-refresh, 2 for load-more)
 * and picks between the full-screen BaseView states and the footer or a toast. follow and unFollow
 * post the cached user id and pass10; on success they update both the tapped button and the Fan's
 * is_follow flag.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.Fan;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 明星粉丝页面activity
 */
@ContentView(R.layout.star_fan_activity)
public class StarFanActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    /**
     * Page sent with each request; reset to 1 on refresh and incremented on load-more.
     */
    private int page=1;
    /**
     * Why the current request was made: 0 for the first load started by onCreate, 1 for
     * pull-to-refresh, 2 for load-more.
     */
    private int refresh=0;
    private LRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Raw CommonAdapter built in initView; its rows come from fanList, and follow and unFollow
     * notify it after changing a Fan.
     */
    private CommonAdapter fanListAdapter;
    /**
     * Rows accumulated across pages and read by the adapter, the item-click listener and the
     * follow callbacks.
     */
    private List<Fan> fanList=new ArrayList<>();
    private int star_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // Defaults to -1 when the extra is missing, and that value is still sent as star_id.
            star_id=getIntent().getIntExtra("star_id",-1);
        }
        initTitle();
        initView();
        // Unlike the refresh gesture, this first request runs with refresh still 0, so it uses the
        // full-screen loading, empty and failure states.
        getFanList(page);
    }

    private void initTitle() {
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setCenterText("粉丝");
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setRefreshing(true);
        fanListAdapter=new CommonAdapter(mContext,R.layout.fan_list_item,fanList) {
            @Override
            protected void convert(ViewHolder holder, Object item, final int position) {
                // Binds one fan row; the follow button's look and click handler are set on every
                // bind, so they reflect the Fan's current fields each time.
                final Fan fan= (Fan) item;
                holder.setText(R.id.name_tv,fan.getUsername());
                holder.setText(R.id.content_tv,fan.getSignature());
                final TextView care_tv=(TextView) holder.getView(R.id.care_tv);
                // The follow button is hidden on the current user's own row. The cached user id is
                // parsed as a number for the comparison, so it must be a numeric string or
                // parseDouble throws.
                if(Double.parseDouble(CacheUtil.getUserId(mContext))!=fan.getWpuser_id()){
                    care_tv.setVisibility(View.VISIBLE);
                    // Any value other than 1 gets the normal style and the "关注" label.
                    if(fan.getIs_follow()==1){//已关注
                        care_tv.setTextColor(mContext.getResources().getColor(R.color.black_text_hint));
                        care_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                        care_tv.setText("已关注");
                    }else{
                        care_tv.setTextColor(mContext.getResources().getColor(R.color.black_text));
                        care_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                        care_tv.setText("关注");
                    }
                }else{
                    care_tv.setVisibility(View.GONE);
                }
                care_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads is_follow at click time rather than bind time, so a row toggled by
                        // follow or unFollow sends the opposite request on its next click.
                        if(fan.getIs_follow()==1){//已关注
                            // The index handed on is the bound position minus one; follow and
                            // unFollow use it to find the Fan in fanList.
                            unFollow(fan.getWpuser_id(),view,position-1);
                        }else{
                            follow(fan.getWpuser_id(),view,position-1);
                        }
                    }
                });
                // The head picture path goes through MD5.geturl before being loaded into the
                // avatar view.
                XutilsImageUtil.display((ImageView) holder.getView(R.id.fan_iv), MD5.geturl(fan.getHead_pic()), true);
            }
        };
        recyclerViewAdapter=new LRecyclerViewAdapter(fanListAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and, when rows come back, replaces fanList instead
                // of appending.
                refresh=1;
                page=1;
                getFanList(page);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // No request is made while one is loading or after an empty page has marked the
                // end, so the same page is not fetched twice and nothing past the last page is
                // requested.
                if (state == LoadingFooter.State.Loading||state== LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(StarFanActivity.this, recyclerView, 10,
                        LoadingFooter.State.Loading, null);
                refresh=2;
                // Advanced before the request; the failure branches undo it. For example, page 2
                // -> 3 fails -> back to 2, so the next scroll retries page 3.
                page++;
                getFanList(page);
            }
        });

        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击的不是自己时打开该用户的主页
                if(Double.parseDouble(CacheUtil.getUserId(mContext))!=fanList.get(position).getWpuser_id()){
                    // Uses the same numeric user-id comparison as the follow button, and passes
                    // the fan's id to UserActivity as wpuser_id2.
                    Intent intent=new Intent(mContext, UserActivity.class);
                    intent.putExtra("wpuser_id2",fanList.get(position).getWpuser_id());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 获取粉丝列表
     * @param page
     */
    private void getFanList(int page) {
        // Only the first load shows the full-screen loading state; gestures rely on the list's own
        // indicators.
        if (refresh == 0) {
            baseView.setState("LOADING", -1);
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));
        hashMap.put("star_id", star_id);
        hashMap.put("page", page);
        HttpUtil.postRequest("https://api.example/Common.wp/Star/getFollowUserList", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    baseView.setState("NOMAL", -1);
                    Gson gson = new Gson();
                    // The data payload is converted back to JSON text and parsed as a list of Fan.
                    List<Fan> dataList = gson.fromJson(entity.getData().toString(), new TypeToken<List<Fan>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        // Refresh replaces the rows, while the first load and load-more append.
                        // The adapter picks up the change through notifyDataSetChanged below.
                        if (refresh == 1) {
                            fanList.clear();
                            fanList.addAll(dataList);
                        } else {
                            fanList.addAll(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    } else {
                        // An empty first load or refresh shows the empty state. An empty load-more
                        // page sets the footer to TheEnd, which the load-more guard then honours.
                        if (refresh == 0 || refresh == 1) {
                            baseView.setState("EMPTY",-1);
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(StarFanActivity.this, recyclerView, 10,
                                    LoadingFooter.State.TheEnd, null);
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Only the first load swaps the screen for the failure state, whose retry
                    // callback shows loading and sets the list refreshing again. A failed gesture
                    // just shows the server message as a toast.
                    if (refresh == 0) {
                        baseView.setState("FAILTRUE",-1);
                        baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                            @Override
                            public void overLoad() {
                                baseView.setState("LOADING",-1);
                                recyclerView.setRefreshing(true);
                            }
                        });
                    } else {
                        ToastUtil.showToast(mContext, entity.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    // A failed load-more steps page back and returns the footer to Normal, so
                    // scrolling can retry the same page.
                    if (refresh == 2) {
                        StarFanActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Same split as a rejected response: the full-screen failure state with retry for
                // the first load, and a toast with the error message otherwise.
                if (refresh == 0) {
                    baseView.setState("FAILTRUE",-1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            baseView.setState("LOADING",-1);
                            recyclerView.setRefreshing(true);
                        }
                    });
                } else {
                    ToastUtil.showToast(mContext, message);
                }
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    StarFanActivity.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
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
     * 关注用户（用户）
     * @param followed_id
     * @param view
     */
    private void follow(int followed_id, final View view, final int position) {
        // Sends the cached user id, the target id as a string and the cached pass10 value.
        HashMap hashMap=new HashMap<>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));
        hashMap.put("followed_id",""+followed_id);
        hashMap.put("pass10", CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://api.example/Auth.wp/User/followUser", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // On success, the tapped button is restyled at once and the Fan's flag is set to
                // 1. A rebind after notifyDataSetChanged then keeps the followed look, and the
                // next click unfollows.
                if(entity.isResult()){
                    ((TextView)view).setText("已关注");
                    ((TextView)view).setTextColor(getResources().getColor(R.color.black_text_hint));
                    ((TextView)view).setBackgroundResource(R.drawable.follow_selected_shape);
                    fanList.get(position).setIs_follow(1);
                    fanListAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(mContext,"关注成功！");
                }else{
                    // On a rejected request, neither the button nor the Fan changes; only the
                    // server message is shown.
                    ToastUtil.showToast(mContext,entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Network errors leave the button and the flag unchanged.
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

    /**
     * 取消关注用户（用户）
     * @param followed_id
     * @param view
     */
    private void unFollow(int followed_id,final View view,final int position) {
        // Mirrors follow, sending the same request fields to the unfollow endpoint.
        HashMap hashMap=new HashMap<>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(mContext));
        hashMap.put("followed_id",""+followed_id);
        hashMap.put("pass10",CacheUtil.getPassword10(mContext));
        HttpUtil.postRequest("https://api.example/Auth.wp/User/unfollowUser", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // On success, the button returns to the normal style and the flag to 0, so the
                // next click follows again.
                if(entity.isResult()){
                    ((TextView)view).setText("关注");
                    ((TextView)view).setTextColor(getResources().getColor(R.color.black_text));
                    ((TextView)view).setBackgroundResource(R.drawable.follow_normal_shape);
                    fanList.get(position).setIs_follow(0);
                    fanListAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(mContext,"取消成功！");
                }else{
                    ToastUtil.showToast(mContext,entity.getMessage().toString());
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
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
