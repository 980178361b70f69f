/*
 * Shows a paged, pull-to-refresh list of a star's albums, fetched from the album endpoint one page
 * at a time. The refresh field records why a request was made (0 before any list gesture, 1 for
 * pull-to-refresh, 2 for load-more), and getAlbumList's callbacks branch on it. Depending on that
 * value, the callbacks use either the full-screen BaseView states or the list footer and a toast.
 * The page field is shared by both listeners: refresh resets it to 1, load-more increments it, and
 * a failed load-more steps it back. albumList is handed to StarAlbumAdapter, which is wrapped in
 * the LRecyclerViewAdapter that the list actually uses.
 */
package com.jaltarix.mio.activity.star;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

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
import com.jaltarix.mio.controller.star.StarAlbumAdapter;
import com.jaltarix.mio.model.star.AlbumList;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.BaseView;
import com.jaltarix.mio.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 明星相册列表activity
 */
@ContentView(R.layout.activity_star_album)
public class StarAlbumActivity extends BaseActivity {
    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private StarAlbumAdapter imageAdapter;
    /**
     * Rows accumulated across pages; the same list object is passed to StarAlbumAdapter in
     * initView.
     */
    private List<AlbumList> albumList=new ArrayList<>();
    private int page=1;
    /**
     * Reason for the current request: 0 for initial, which is only ever the starting value here, 1
     * for pull-to-refresh, 2 for load-more.
     */
    private int refresh=0;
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

    }

    private void initTitle() {
        titleView.setCenterText("相册");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }

    /**
     * Wires the list, its adapters and the two gesture listeners. No fetch is made directly here;
     * the refresh listener is the only fetch path, and the method ends by putting the list into
     * its refreshing state.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        imageAdapter=new StarAlbumAdapter(mContext,albumList);
        recyclerViewAdapter=new LRecyclerViewAdapter(imageAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the request as a refresh, so a non-empty result replaces the rows instead
                // of appending.
                refresh=1;
                page=1;
                getAlbumList(page);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skips the request while one is already in flight or after an empty page has
                // marked the end, so a page is not requested twice or beyond the last one.
                if (state == LoadingFooter.State.Loading||state== LoadingFooter.State.TheEnd) {
                    return;
                }
                RecyclerViewStateUtils.setFooterViewState(StarAlbumActivity.this, recyclerView, 10,
                        LoadingFooter.State.Loading, null);
                refresh=2;
                // Advanced before the request; the failure branches undo this so the same page is
                // retried. For example, page 2 -> 3 fails -> back to 2, and the next scroll asks
                // for 3 again.
                page++;
                getAlbumList(page);
            }
        });
        recyclerView.setRefreshing(true);
    }

    /**
     * Posts page and star_id, then updates the UI according to the refresh mode. The page
     * parameter shadows the field, so the callbacks write the field through
     * StarAlbumActivity.this.
     */
    private void getAlbumList(int page){
        // The full-screen loading state is used only for the initial request; gestures rely on the
        // list's own indicators.
        if(refresh==0){
            baseView.setState("LOADING",-1);
        }
        HashMap<String,Object> map=new HashMap<>();
        map.put("page",page);
        map.put("star_id",star_id);
        HttpUtil.postRequest("https://api.example/Common.wp/Album/getAlbumList",map,new HttpUtil.HttpResponseListener(){
            @Override
            public void onSuccess(HttpEntity entity) {
                if(entity.isResult()){
                    baseView.setState("NOMAL",-1);
                    Gson gson=new Gson();
                    // The data payload is turned back into JSON text and parsed as a list of
                    // AlbumList.
                    List<AlbumList> dataList=gson.fromJson(entity.getData().toString(),new TypeToken<List<AlbumList>>(){}.getType());
                    if(dataList!=null&&dataList.size()>0){
                        // On refresh, the backing list is rebuilt from this page and the adapter
                        // gets refresh(). Otherwise, for an initial or load-more request, both are
                        // appended to.
                        if(refresh==1){
                            albumList.clear();
                            albumList.addAll(dataList);
                            imageAdapter.refresh(dataList);
                        }else{
                            albumList.addAll(dataList);
                            imageAdapter.loadMore(dataList);
                        }
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }else{
                        // An empty first page or refresh shows the empty state. An empty load-more
                        // page instead sets the footer to TheEnd, which the load-more guard then
                        // honours.
                        if(refresh==0||refresh==1){
                            baseView.setState("EMPTY",-1);
                        }else if(refresh==2){
                            RecyclerViewStateUtils.setFooterViewState(StarAlbumActivity.this, recyclerView, 10,
                                    LoadingFooter.State.TheEnd, null);
                        }
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                }else{
                    if(refresh==0){
                        // Only an initial request replaces the screen with the failure state; its
                        // retry callback shows loading and sets the list refreshing again. Later
                        // failures just show a toast.
                        baseView.setState("FAILTRUE",-1);
                        baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                            @Override
                            public void overLoad() {
                                baseView.setState("LOADING",-1);
                                recyclerView.setRefreshing(true);
                            }
                        });
                    }else{
                        ToastUtil.showToast(mContext,entity.getMessage().toString());
                    }
                    recyclerView.refreshComplete();
                    if(refresh==2){
                        StarAlbumActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                if(refresh==0){
                    baseView.setState("FAILTRUE",-1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            baseView.setState("LOADING",-1);
                            recyclerView.setRefreshing(true);
                        }
                    });
                }else{
                    ToastUtil.showToast(mContext,message);
                }
                recyclerView.refreshComplete();
                if(refresh==2){
                    StarAlbumActivity.this.page--;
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
