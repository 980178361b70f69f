/*
 * Lets the user pick up to five stars from a paged list and returns the picks to the caller. The
 * list comes from one of two endpoints, the full star list or a keyword search, chosen by
 * isSearch, and both share starList, page and the refresh mode flag. refresh is 0 for the first
 * load, 1 for pull-to-refresh and 2 for load-more; the response handlers use it to decide between
 * replacing and appending rows, which empty or failure display to show, and whether to roll page
 * back. addedMap is seeded from the launching intent, drives the added or not-added look of each
 * row, and is sent back as the result when the user taps complete.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.ClearEditText;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 相关明星界面
 */
@ContentView(R.layout.relative_star_activity)
public class RelativeStarActivity extends BaseActivity {

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;//明星列表
    @ViewInject(R.id.search_et)
    private ClearEditText search_et;
    @ViewInject(R.id.search_iv)
    private ImageView search_iv;
    @ViewInject(R.id.search_layout)
    private LinearLayout search_layout;
    @ViewInject(R.id.title_layout)
    private LinearLayout title_layout;
    @ViewInject(R.id.back_iv)
    private ImageView back_iv;
    @ViewInject(R.id.complete_tv)
    private TextView complete_tv;// 完成
    @ViewInject(R.id.baseView)
    private BaseView baseView;

    /**
     * Raw CommonAdapter over starList; its convert method casts each item to CareStar.
     */
    private CommonAdapter starAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private List<CareStar> starList = new ArrayList<>();
    /**
     * Selected stars keyed by star id; onCreate replaces this map with the one from the intent,
     * and complete_tv returns it.
     */
    private HashMap<Integer,CareStar> addedMap = new HashMap<>();
    private int page = 1;
    /**
     * True while the search bar is shown; refresh and load-more then call the search endpoint with
     * keyword instead of the full list.
     */
    private boolean isSearch;

    /**
     * xUtils binds this method to the back, search and complete views by their ids.
     */
    @Event(type = View.OnClickListener.class , value = { R.id.back_iv , R.id.search_iv,R.id.complete_tv })
    private void Click(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // In search mode, back does not close the screen; it restores the title bar,
                // clears isSearch and starts a refresh, so the full list is loaded again.
                if(isSearch){
                    title_layout.setVisibility(View.VISIBLE);
                    search_layout.setVisibility(View.GONE);
                    isSearch = false;
                    recyclerView.setRefreshing(true);
                }else {
                    finish();
                }

                break;
            case R.id.search_iv:
                title_layout.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                isSearch = true;
                break;
            case R.id.complete_tv:
                // The picks are only returned when at least one star was chosen; the map goes back
                // under "starList" with RESULT_OK.
                if(addedMap.size()>0) {
                    Intent data = new Intent();
                    data.putExtra("starList", addedMap);
                    this.setResult(RESULT_OK, data);
                    finish();
                } else {
                    Toast.makeText(mContext,"你还没有添加明星！",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            // Taking over the caller's map lets stars picked earlier show as added and count
            // toward the limit of five.
            addedMap = (HashMap<Integer, CareStar>) getIntent().getSerializableExtra("addedMap");
        }
        initView();
        initListener();
    }

    /**
     * Last text seen by the search watcher; refresh and load-more in search mode search for this
     * value.
     */
    private String keyword;
    private void initListener(){
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e("beforeTextChanged",s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e("onTextChanged",s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e("afterTextChanged",s.toString());
                // Unchanged text searches without clearing, while new text clears the list and
                // restarts at page 1; typing "a" and then "ab" makes the second call clear the
                // rows from the first.
                if(s.toString().equals(keyword)){
                    searchStarListForVideo(s.toString(),false);
                }else {
                    searchStarListForVideo(s.toString(),true);
                }
                // keyword is updated only after the search starts, so the comparison above is
                // always against the previous text.
                keyword = s.toString();

            }
        });
    }

    private void initView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);

        // Each row shows the star name, the head image and an add button whose look depends on
        // whether the star's id is in addedMap.
        starAdapter = new CommonAdapter(mContext,R.layout.relative_star_item,starList){

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                 final CareStar careStar = (CareStar) item;
                holder.setText(R.id.name_tv,careStar.getStarname());
                ImageView head_iv = (ImageView)holder.getView(R.id.head_iv);
                XutilsImageUtil.display(head_iv, MD5.geturl(careStar.getHead_pic()));//头像
                final TextView add_tv = (TextView) holder.getView(R.id.add_tv);
                if(addedMap.containsKey(careStar.getStar_id())){
                    add_tv.setText("已添加");
                    add_tv.setTextColor(getResources().getColor(R.color.black_text_hint));
                    add_tv.setBackgroundResource(R.drawable.follow_selected_shape); } else {
                    add_tv.setText("添加");
                    add_tv.setTextColor(getResources().getColor(R.color.black_text));
                    add_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                }
                // A new listener is set on every bind, so it always acts on the star and button of
                // the row currently being bound.
                add_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addedMap.containsKey(careStar.getStar_id())) {
                            addedMap.remove(careStar.getStar_id());
                            add_tv.setText("添加");
                            add_tv.setTextColor(getResources().getColor(R.color.black_text));
                            add_tv.setBackgroundResource(R.drawable.follow_normal_shape);
                        } else {
                            // At most five stars can be added: a fifth is accepted when four are
                            // held, and a sixth is refused with a toast.
                            if (addedMap.size() < 5) {
                                addedMap.put(careStar.getStar_id(), careStar);
                                add_tv.setText("已添加");
                                add_tv.setTextColor(getResources().getColor(R.color.black_text_hint));
                                add_tv.setBackgroundResource(R.drawable.follow_selected_shape);
                            } else {
                                Toast.makeText(mContext,"最多添加5个明星！",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        };

        recyclerViewAdapter = new LRecyclerViewAdapter(starAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Mode 1 makes the success handlers replace starList instead of appending to it.
                refresh = 1;
                page = 1;
                if(isSearch){
                    searchStarListForVideo(keyword,false);
                }else {
                    getStarLIstForVideo();
                }

            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Load-more is ignored while a page is still loading or after the last page, so
                // page is not advanced twice.
                if(state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }
                // loading more
                RecyclerViewStateUtils.setFooterViewState(RelativeStarActivity.this, recyclerView, page, LoadingFooter.State.Loading, null);
                // Mode 2 marks the request as load-more, so a failure rolls page back and an empty
                // reply sets the footer to its end state.
                refresh = 2;
                page ++;
                if(isSearch){
                    searchStarListForVideo(keyword,false);
                }else {
                    getStarLIstForVideo();
                }
            }
        });
        // Opens the refresh header for the first load; the retry handlers in getStarLIstForVideo
        // also call this to reload the list.
        recyclerView.setRefreshing(true);
    }

    /**
     * 获取视频里的明星列表
     */
    private int refresh = 0;
    private void getStarLIstForVideo(){
        if(refresh ==0) {
            baseView.setState("LOADING", -1);
        }
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("page",page);
        HttpUtil.postRequest("https://app-service.api.example/Common.wp/Star/getStarListForVideo", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    baseView.setState("NOMAL", -1);
                    Gson gson = new Gson();

                    List<CareStar> dataList = gson.fromJson(entity.getData().toString(),
                            new TypeToken<List<CareStar>>() {}.getType());
                    // A non-empty page replaces the rows on refresh and is appended otherwise,
                    // after which the footer returns to its normal state.
                    if(dataList!=null && dataList.size()>0){
                        if(refresh ==1){
                            starList.clear();
                            starList.addAll(dataList);
                        }else {
                            starList.addAll(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

                    }else {
                        // An empty reply on the first load or a refresh shows the empty view; on
                        // load-more it marks the footer as the end of the list instead.
                        if(refresh ==0 || refresh ==1) {
                            baseView.setState("EMPTY",-1);
                        }else  if(refresh ==2){
                            RecyclerViewStateUtils.setFooterViewState(RelativeStarActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else{
                    // A failure on the first load swaps in the failure view with a retry that
                    // reloads the list; later failures only show the server message as a toast.
                    if(refresh ==0) {
                        baseView.setState("FAILTRUE",-1);
                        baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                            @Override
                            public void overLoad() {
                                baseView.setState("LOADING", -1);
                                recyclerView.setRefreshing(true);
                            }
                        });
                    }else {
                        ToastUtil.showToast(mContext,entity.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    // A failed load-more steps page back, so the next attempt asks for the same
                    // page: if page 3 fails, page returns to 2 and the next load-more requests 3
                    // again.
                    if(refresh ==2){
                        page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Network errors are handled the same way as a failed result: failure view on the
                // first load, a toast otherwise, and page rolled back after load-more.
                if(refresh ==0) {
                    baseView.setState("FAILTRUE",-1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            baseView.setState("LOADING", -1);
                            recyclerView.setRefreshing(true);
                        }
                    });
                }else {
                    ToastUtil.showToast(mContext,message);
                }
                recyclerView.refreshComplete();
                if(refresh ==2){
                    page--;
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
     * Searches stars by keyword for the current page; isClear starts a new search by emptying the
     * list and resetting page to 1 before the request.
     */
    private void searchStarListForVideo(String keyword , boolean isClear){
        if(isClear){
            starList.clear();
            // refreshComplete and the notify call clear any open refresh header and the old rows
            // before the new results arrive.
            recyclerView.refreshComplete();
            recyclerViewAdapter.notifyDataSetChanged();
            page = 1;
        }
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("page",page);
        hashMap.put("keyword",keyword);
        HttpUtil.postRequest("https://app-service.api.example/Common.wp/Star/searchStarListForVideo", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {

                    Gson gson = new Gson();

                    List<CareStar> dataList = gson.fromJson(entity.getData().toString(), new TypeToken<List<CareStar>>() {
                    }.getType());
                    // Results follow the same rule as the full list: replace on refresh, append
                    // otherwise.
                    if (dataList != null && dataList.size() > 0) {
                        if (refresh == 1) {
                            starList.clear();
                            starList.addAll(dataList);
                        } else {
                            starList.addAll(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);

                    } else {
                        // An empty result shows a toast only in mode 0, marks the footer as the
                        // end in mode 2, and leaves the list as it is in mode 1.
                        if (refresh == 0) {
                            Toast.makeText(mContext,"没有相关数据",Toast.LENGTH_SHORT).show();
                        } else if (refresh == 2) {
                            RecyclerViewStateUtils.setFooterViewState(RelativeStarActivity.this, recyclerView, page, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // A failed result shows the server message as a toast and, after load-more,
                    // steps page back so the same page can be retried.
                    Toast.makeText(mContext,entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                    recyclerView.refreshComplete();
                    if (refresh == 2) {
                        page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }

            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // On a network error the message is shown as a toast and, after load-more, page is
                // rolled back just as for a failed result.
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                recyclerView.refreshComplete();
                if (refresh == 2) {
                    page--;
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
}
