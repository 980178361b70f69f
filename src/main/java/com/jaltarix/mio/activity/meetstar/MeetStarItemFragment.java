/*
 * Lists meetings in a pull-to-refresh list that also loads more pages. Pull-to-refresh and
 * load-more both call getMeetingList with a page number, and they set refresh so the response
 * handler knows whether to replace the shared meetStarList (1) or append to it (2). The list
 * footer and the LoadingView show the loading, empty, end-of-list and failure states, and a
 * failure view offers a tap to retry. Tapping a row opens MeetStarDetailActivity with that
 * meeting's id.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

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
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.meetstar.MeetStarAdapter;
import com.jaltarix.mio.model.star.MeetStar;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 见面会展示
 */
@ContentView(R.layout.fragment_meet_star_item)
public class MeetStarItemFragment extends BaseFragment {


    /**
     * Backing data for starAdapter. Click positions index straight into this list.
     */
    private List<MeetStar> meetStarList =new ArrayList<>();
    private MeetStarAdapter starAdapter;
    private int star_id;

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter;

    @ViewInject(R.id.meet_star_loading)
    private LoadingView loadingView;

    /**
     * Page number of the latest request, starting from 1.
     */
    private int page = 1;
    /**
     * 0 before any response mode is set, 1 for a pull-to-refresh (replace the list), 2 for
     * load-more (append to it).
     */
    private int refresh = 0;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        loadingView.setOnLoad();

        starAdapter = new MeetStarAdapter(getActivity(),meetStarList);
        recyclerViewAdapter = new LRecyclerViewAdapter(starAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        set_listener();
        recyclerView.setRefreshing(true);
    }

    private void set_listener(){
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and marks the response to replace the list.
                refresh = 1;
                page = 1;
                getMeetingList(page,1);
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Does nothing while a page is loading or after the last page was reached, so
                // requests never overlap or go past the end.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);

                if(state == LoadingFooter.State.Loading) {
                    return;
                }
                if(state == LoadingFooter.State.TheEnd) {
                    return;
                }

                RecyclerViewStateUtils.setFooterViewState(getActivity(),recyclerView, page, LoadingFooter.State.Loading,null);
                refresh = 2;
                // page rises before the request, so after page 1 the next load-more asks for page
                // 2.
                page++;
                getMeetingList(page,1);
            }
        });

        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MeetStarDetailActivity.class);
                // position indexes meetStarList, so the list and the adapter must stay in step.
                intent.putExtra("meetStar_id", meetStarList.get(position).getMeeting_id());
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * Both callers pass 1 for is_selling. page is final so the callback can pass it to the footer
     * state.
     */
    private void getMeetingList(final int page,int is_selling){

        HashMap<String,Object> map = new HashMap<>();
        map.put("page",page);
        map.put("is_selling",is_selling);

        HttpUtil.postRequest("https://app-service.example/Common.wp/Meeting/getMeetingList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {

                if (entity.isResult()){
                    Gson gson = new Gson();
                    // The data field is parsed as a JSON array of MeetStar.
                    List<MeetStar> dataList = gson.fromJson(entity.getData().toString(), new TypeToken<List<MeetStar>>() {}.getType());

                    // A non-empty page hides the loading view. It replaces the list on a refresh
                    // and appends on a load-more, then resets the footer to Normal.
                    if (dataList!=null&&dataList.size()>0){
                        loadingView.setLoadingFinish();
                        if(refresh == 1){
                            meetStarList.clear();
                            meetStarList.addAll(dataList);
                        }else{
                            meetStarList.addAll(dataList);
                        }

                        starAdapter.setData(meetStarList);
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }else{
                        // An empty page during load-more means no more data, so the footer shows
                        // TheEnd. An empty page on a refresh shows the empty view instead.
                        if (refresh==2){
                            RecyclerViewStateUtils.setFooterViewState(getActivity(),recyclerView,page, LoadingFooter.State.TheEnd,null);
                        }else{
                            loadingView.setLoadNull();
                        }

                    }

                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                }else{
                    recyclerView.refreshComplete();
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    loadingView.setLoadFail();
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            recyclerView.setRefreshing(true);
                        }
                    });
                    Toast.makeText(getActivity(), entity.getMessage().toString(),Toast.LENGTH_SHORT).show();
                }

            }

            // A network error ends the refresh, resets the footer and shows the retry view,
            // without a toast.
            @Override
            public void onError(String message, boolean isOnCallback) {
                recyclerView.refreshComplete();
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                loadingView.setLoadFail();
                loadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setOnLoad();
                        recyclerView.setRefreshing(true);
                    }
                });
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
