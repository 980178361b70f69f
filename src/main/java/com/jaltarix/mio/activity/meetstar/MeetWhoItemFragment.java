/*
 * Shows a ranked list of stars the user can vote for, fetched for the cached user id, with
 * pull-to-refresh, a loading/empty/failure view and a link to the voting rules page. initView
 * builds a CommonAdapter over meetWhoList, wraps it in an LRecyclerViewAdapter and starts a
 * refresh. The refresh listener clears the list and calls getVoteStarList, which fills the list
 * back in and updates the loading view. Each row's vote button collects a province and city
 * through CityPickDialog and calls voteStar, which on success marks that entry as voted and raises
 * its count locally instead of reloading the list.
 */
package com.jaltarix.mio.activity.meetstar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.wheel.dialog.CityPickDialog;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.meetstar.MeetWho;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.LoadingView;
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
 * 我想见他列表页面
 */
@ContentView(R.layout.frag_item_meet_who)
public class MeetWhoItemFragment extends BaseFragment {

    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    /**
     * Outer adapter wrapping commonAdapter; the RecyclerView is given this one, and item clicks
     * and whole-list notifications go through it.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    private CommonAdapter<MeetWho> commonAdapter;
    /**
     * Backing list shared by both adapters and both network callbacks: it is cleared on refresh,
     * appended to by getVoteStarList and changed in place by voteStar.
     */
    private List<MeetWho> meetWhoList = new ArrayList<>();
    @ViewInject(R.id.voting_role_tv)
    private TextView voting_role_tv;


    /**
     * Bound through the xUtils Event annotation; only the rules link is routed here, and it opens
     * MeetWhoRulesActivity.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.voting_role_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.voting_role_tv:
                startActivity(new Intent(getActivity(), MeetWhoRulesActivity.class));
                break;
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup runs here, once the fragment's view exists, because initView uses the injected
        // view fields straight away.
        initView();
    }

    @ViewInject(R.id.meet_who_loading)
    private LoadingView loadingView;

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置头部加载样式
        recyclerView.setRefreshProgressStyle(22);
        // 设置下拉箭头图标
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // 设置加载中样式
        loadingView.setOnLoad();
        commonAdapter = new CommonAdapter<MeetWho>(getActivity(), R.layout.item_date_who_vote, meetWhoList) {
            @Override
            protected void convert(ViewHolder holder, final MeetWho meetWho, final int position) {
                // The row position serves as the rank and is zero-padded to two digits: 3 becomes
                // "03", while 10 and above are shown as they are, so 12 gives "12". The vote click
                // below subtracts one from this same position to index meetWhoList, so positions
                // here run one ahead of list indexes.
                holder.setText(R.id.tv_ranking, position > 9 ? position + "" : "0" + position);
                XutilsImageUtil.display((ImageView) holder.getView(R.id.ranking_star_avatar), MD5.geturl(meetWho.getHead_pic()), true);
                holder.setText(R.id.star_name, meetWho.getStarname());
                holder.setText(R.id.star_tickets, meetWho.getVote_num() + "票");
                final TextView vote = holder.getView(R.id.rb_focus);
                // Already-voted rows get a disabled grey "已投票" button. The else branch must reset
                // every property, because row views are recycled and may still carry a previous
                // row's voted styling.
                if (meetWho.getIs_vote() == 1) {
                    vote.setEnabled(false);
                    vote.setText("已投票");
                    vote.setTextColor(getActivity().getResources().getColor(R.color.black_text_hint));
                    vote.setBackgroundResource(R.drawable.follow_selected_shape);
                } else {
                    vote.setEnabled(true);
                    vote.setText("投票");
                    vote.setTextColor(getActivity().getResources().getColor(R.color.black_text));
                    vote.setBackgroundResource(R.drawable.follow_normal_shape);
                }
                vote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        //投票
                        if (meetWho.getIs_vote() == 0) {
                            // A request needs both an is_vote of 0 and a non-zero is_follow; an
                            // unfollowed star only gets a toast, and nothing is sent.
                            if (meetWho.getIs_follow() == 0) {
                                Toast.makeText(getActivity(), "请先关注该明星再投票！", Toast.LENGTH_SHORT).show();
                            } else {
                                CityPickDialog cityPickDialog = new CityPickDialog(getActivity());
                                cityPickDialog.setCallBack(new CityPickDialog.CityPickCallBack() {
                                    @Override
                                    public void sure(String currentProvince, String currentCity) {
                                        // position - 1 turns the row position into the meetWhoList
                                        // index that voteStar updates on success; the clicked view
                                        // is passed along as the vote TextView.
                                        voteStar(meetWho.getStar_id(), currentProvince, currentCity, (TextView) v, position - 1);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        };
        recyclerViewAdapter = new LRecyclerViewAdapter(commonAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // 设置下拉刷新监听
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the request empties the rows at once. It also
                // makes the response replace the old contents rather than duplicate them, because
                // getVoteStarList only appends.
                meetWhoList.clear();
                recyclerViewAdapter.notifyDataSetChanged();
                getVoteStarList();
            }
        });
        recyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), StarMainSecondActivity.class);
                // Here position is used directly as a meetWhoList index, and the star id is passed
                // to StarMainSecondActivity under "star_id".
                intent.putExtra("star_id", meetWhoList.get(position).getStar_id());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Starts in the refreshing state. The first load relies on the refresh listener above,
        // since nothing else in this fragment calls getVoteStarList.
        recyclerView.setRefreshing(true);
    }

    /**
     * 获取我想见他页面的明星列表
     */
    private void getVoteStarList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        HttpUtil.postRequest("https://app-service.example/Common.wp/Star/getVoteStarList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                // isResult separates success from a server-side failure; on success the data is
                // turned into a string and parsed by Gson into a List of MeetWho.
                if (result.isResult()) {
                    List<MeetWho> dataList = new Gson().fromJson(result.getData().toString(), new TypeToken<List<MeetWho>>() {
                    }.getType());
                    // A null or empty list shows the empty state instead of the finished state; in
                    // both cases the refresh indicator is stopped and the adapter is notified.
                    if (dataList != null && dataList.size() > 0) {
                        meetWhoList.addAll(dataList);
                        loadingView.setLoadingFinish();
                    } else {
                        loadingView.setLoadNull();
                    }
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Server failure stops the spinner, shows the failure view and makes it
                    // clickable, so a tap retries through the refresh path; the server message is
                    // then shown as a toast.
                    recyclerView.refreshComplete();
                    loadingView.setLoadFail();
                    loadingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadingView.setOnLoad();
                            recyclerView.setRefreshing(true);
                        }
                    });
                    Toast.makeText(getActivity(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean isOnCallback) {
                // Network errors are handled the same way as a server failure, except that no
                // toast is shown.
                recyclerView.refreshComplete();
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

    /**
     * 投票
     *
     * @param star_id
     * @param province
     * @param city
     */
    private void voteStar(int star_id, String province, String city, final TextView vote, final int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(getActivity()));
        // The vote request carries pass10 from CacheUtil along with the user id; the star id comes
        // from the row, and the province and city come from the dialog.
        map.put("pass10", CacheUtil.getPassword10(getActivity()));
        map.put("star_id", star_id);
        map.put("province", province);
        map.put("city", city);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/voteStar", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    // On success the local entry is updated instead of refetching the list. For
                    // example, a star at 41 votes becomes 42 with is_vote set to 1, and
                    // notifyItemChanged rebinds the row so its button switches to the disabled
                    // "已投票" state.
                    meetWhoList.get(position).setIs_vote(1);
                    meetWhoList.get(position).setVote_num(meetWhoList.get(position).getVote_num()+1);
                    commonAdapter.notifyItemChanged(position);
                    Toast.makeText(getActivity(), "投票成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), result.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result, boolean isOnCallback) {
                // On a transport error the raw error string is shown as a toast; the row is left
                // unchanged and can be voted on again.
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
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
