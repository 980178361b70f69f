/*
 * Runs a keyword search over four kinds of content (stars, news, videos and users) and shows the
 * results in one list that supports pull to refresh and load more. Typing only shows four category
 * rows that carry the typed text. Clicking a row builds that category's adapter over its own
 * result list, stores the category in page_tag and calls search_data, which posts the keyword and
 * current page and appends the parsed results. Pull refresh and load more reuse search_data, and
 * isRefresh and page tell the cases apart. Star and user rows also have a follow button whose POST
 * result flips the row's is_follow flag and redraws the list.
 */
package com.jaltarix.mio.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jaltarix.mio.activity.my.UserActivity;
import com.jaltarix.mio.activity.news.NewsActivity;
import com.jaltarix.mio.activity.star.StarMainSecondActivity;
import com.jaltarix.mio.activity.video.VideoDetailActivity;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.homepage.SearchNewsList;
import com.jaltarix.mio.model.homepage.SearchStarList;
import com.jaltarix.mio.model.homepage.SearchUserList;
import com.jaltarix.mio.model.homepage.SearchVideoList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.IntentUtils;
import com.jaltarix.mio.util.KeyWordUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.TimeUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)//搜索
public class SearchActivity extends BaseActivity {
    /**
     * Tag for the LogUtil calls that log each bound row and each search reply.
     */
    private static final String TAG = "SearchActivity";
    @ViewInject(R.id.search_edittext)
    private EditText editText;
    @ViewInject(R.id.search_zx)
    private TextView search_news;
    @ViewInject(R.id.search_mx)
    private TextView search_star;
    @ViewInject(R.id.search_user)
    private TextView search_user;
    @ViewInject(R.id.search_sp)
    private TextView search_video;
    /**
     * search_no_input, search_inputing, search_data and search_no_data are four panels.
     * clear_status hides all of them, and each path then shows only the panel that fits its state.
     */
    @ViewInject(R.id.search_no_input)
    private RelativeLayout search_no_input;
    @ViewInject(R.id.search_inputing)
    private LinearLayout search_inputing;
    @ViewInject(R.id.search_recycle)
    private LRecyclerView mRecyclerView;
    @ViewInject(R.id.search_data)
    private RelativeLayout search_data;
    @ViewInject(R.id.search_no_data)
    private RelativeLayout search_no_data;
    @ViewInject(R.id.search_no_data_title)
    private TextView search_no_data_title;
    @ViewInject(R.id.search_no_data_message)
    private TextView search_no_data_message;
    @ViewInject(R.id.search_data_title)
    private TextView search_data_title;

    /**
     * There is one adapter per category, built anew each time that category's row is clicked. Each
     * stays null until its row is clicked for the first time.
     */
    private CommonAdapter<SearchStarList> adapter_star;
    private CommonAdapter<SearchNewsList> adapter_news;
    private CommonAdapter<SearchVideoList> adapter_video;
    private CommonAdapter<SearchUserList> adapter_user;
    /**
     * Header and footer wrapper around whichever category adapter is active. search_data sets the
     * item click listener on it, so it must exist before search_data runs.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Result lists that the adapters hold by reference. Rows change through addAll or clear
     * followed by notifyDataSetChanged. These fields are never reassigned, so a rebuilt adapter
     * gets the same list object.
     */
    private List<SearchStarList> data_star = new ArrayList<SearchStarList>();
    private List<SearchNewsList> data_news = new ArrayList<SearchNewsList>();
    private List<SearchVideoList> data_video = new ArrayList<SearchVideoList>();
    private List<SearchUserList> data_user = new ArrayList<SearchUserList>();
    /**
     * Page number sent with each search. clear_status and clear_status_refresh reset it to 1, load
     * more raises it, and load_fail lowers it again when a load more request fails. Example: with
     * page 2 loaded, a failed load more goes 2→3 and then back to 2.
     */
    private int page = 1;
    /**
     * Request mode: 0 is a fresh search after clear_status, 1 is a pull refresh and 2 is load
     * more. On an empty reply it decides between the not-found panel (0), the end footer (2) or
     * nothing (1). load_fail rolls page back only in mode 2.
     */
    private int isRefresh = 0;
    /**
     * Active category: "star", "news", "video" or "user". It picks the request in search_data and
     * the target screen in the item click listener. It starts as "star", but no star adapter
     * exists until the star row is clicked.
     */
    private String page_tag = "star";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first. The injected views have to be bound by then, because the next
        // lines use mRecyclerView.
        super.onCreate(savedInstanceState);
        // A LinearLayoutManager with its default orientation gives a single vertical list.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // Sets the refresh header's progress style and pull arrow drawable.
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        // Listeners are attached once here. The adapters only appear later, when onclick builds
        // them.
        set_listener();
    }

    /**
     * Wires three inputs: text edits, pull refresh and load more. Typing never sends a request; a
     * search starts only from a category click or a list gesture.
     */
    private void set_listener() {
        //监听搜索框输入事件
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first resets to the empty-input state, dropping results, page and
                // mode, so results for an old keyword never stay next to new text.
                clear_status();
                search_no_input.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text goes back to the no-input panel. Otherwise the inputing panel shows
                // the four category rows, each labelled with the current text, so the user picks
                // where to search.
                if (TextUtils.isEmpty(s)) {
                    clear_status();
                    search_no_input.setVisibility(View.VISIBLE);
                } else {
                    clear_status();
                    search_inputing.setVisibility(View.VISIBLE);
                    final String str = editText.getText().toString();
                    search_star.setText(str);
                    search_news.setText(str);
                    search_video.setText(str);
                    search_user.setText(str);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //下拉刷新
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Putting the footer back to Normal lets load more fire again after an earlier
                // TheEnd.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                // In mode 1 an empty reply shows neither the not-found panel nor the end footer.
                isRefresh = 1;
                // Empties the lists and sets page to 1 before the request, so the reply refills
                // page 1 instead of adding to old rows.
                clear_status_refresh();
                search_data();
            }
        });
        //上拉加载
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a load more reply comes back empty the footer is TheEnd. Further scrolling
                // then sends no request until a refresh, a new search or an edit resets the
                // footer.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (state == LoadingFooter.State.TheEnd) {
                    return;
                }
                // The footer shows Loading before the request. page is then raised so search_data
                // asks for the next page, for example 1→2.
                RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecyclerView, page, LoadingFooter.State.Loading, null);
                page++;
                isRefresh = 2;
                search_data();
            }
        });
    }

    //清空listview
    private void clear_status() {
        // Full reset, used on every edit and on each category click. It hides all four panels,
        // sets the footer to Normal, page to 1 and mode to 0, and empties all four lists. It does
        // not notify the adapters; the next redraw comes from a search reply.
        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        search_data.setVisibility(View.GONE);
        search_inputing.setVisibility(View.GONE);
        search_no_data.setVisibility(View.GONE);
        search_no_input.setVisibility(View.GONE);
        page = 1;
        isRefresh = 0;
        data_star.clear();
        data_user.clear();
        data_news.clear();
        data_video.clear();
    }

    //刷新清空数据listview
    private void clear_status_refresh() {
        // Reset used by pull refresh. Unlike clear_status it leaves search_data visible and
        // isRefresh as set, and it notifies each adapter whose list it empties so the old rows
        // vanish at once.
        search_inputing.setVisibility(View.GONE);
        search_no_data.setVisibility(View.GONE);
        search_no_input.setVisibility(View.GONE);
        page = 1;
        // A list gains items only in its own category's reply branch, which runs after that
        // category's adapter was built. So a non-empty list here means its adapter is not null.
        if (data_star.size() != 0) {
            data_star.clear();
            adapter_star.notifyDataSetChanged();
        }
        if (data_user.size() != 0) {
            data_user.clear();
            adapter_user.notifyDataSetChanged();
        }
        if (data_news.size() != 0) {
            data_news.clear();
            adapter_news.notifyDataSetChanged();
        }
        if (data_video.size() != 0) {
            data_video.clear();
            adapter_video.notifyDataSetChanged();
        }

    }


    //请求失败：结束刷新；加载更多失败时退回页码和底部状态
    private void load_fail() {
        // Ends the refresh spinner in every mode. Only a failed load more undoes page++, for
        // example page 3 back to 2, so the next scroll asks for the same page again. The footer
        // goes back to Normal so that scroll can trigger it.
        mRecyclerView.refreshComplete();
        if (isRefresh == 2) {
            page--;
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
        }
    }

    //隐藏软键盘
    private void hideKeyboard() {
        // Hides the soft keyboard linked to the search box's window token.
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * xUtils binds the back button and the four category rows to this handler.
     */
    @Event(value = {R.id.search_return, R.id.search_relative1, R.id.search_relative2, R.id.search_relative3, R.id.search_relative4}, type = View.OnClickListener.class)
    private void onclick(View v) {
        // The keyboard is hidden before any branch, including the back button.
        hideKeyboard();
        switch (v.getId()) {
            case R.id.search_return:
                finish();
                break;
            case R.id.search_relative1:
                // Each category branch runs the same steps in order: reset, build the adapter over
                // the shared list, wrap it, set page_tag, then search. page_tag must be set before
                // search_data, which switches on it, and the wrapper must exist because
                // search_data adds the click listener to it.
                clear_status();
                // Star rows reuse the user row layout, which has an avatar, a name and a follow
                // button.
                adapter_star = new CommonAdapter<SearchStarList>(this, R.layout.search_user_item, data_star) {
                    @Override
                    protected void convert(ViewHolder holder, SearchStarList searchStarList, int position) {
                        LogUtil.i(TAG, searchStarList.toString());
                        // The avatar comes from head_pic passed through MD5.geturl.
                        XutilsImageUtil.display((ImageView) holder.getView(R.id.search_user_item_imageView), MD5.geturl(searchStarList.getHead_pic()), true);
                        // KeyWordUtil builds a spannable name that marks the current search text
                        // in the yello_normal colour. The box is read at bind time, so the text in
                        // it now is what gets marked.
                        SpannableString name = KeyWordUtil.matcherSearchTitle(getResources().getColor(R.color.yello_normal), searchStarList.getStarname(), editText.getText().toString());
                        TextView text = (TextView) holder.getView(R.id.search_user_item_textView);
                        // Clearing before the append stops a recycled row from keeping its old
                        // text.
                        text.setText("");
                        text.append(name);
                        //判断是否关注
                        switch (searchStarList.getIs_follow()) {
                            case 0:
                                holder.setText(R.id.search_user_item_guanzhu, "关注");
                                holder.getView(R.id.search_user_item_guanzhu).setBackgroundResource(R.drawable.yello_normal_shape);
                                break;
                            case 1:
                                holder.setText(R.id.search_user_item_guanzhu, "已关注");
                                holder.getView(R.id.search_user_item_guanzhu).setBackgroundResource(R.drawable.gray_shape);
                                break;
                        }
                        //点击关注或者取消关注
                        holder.getView(R.id.search_user_item_guanzhu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position given to convert is one past the list index, so
                                // position 1 reads data_star[0]. The entry's current is_follow
                                // chooses between follow and unFollow, and the list index is
                                // passed on.
                                SearchStarList li = data_star.get(position - 1);
                                switch (li.getIs_follow()) {
                                    case 0:
                                        follow(li.getStar_id(), position - 1, "star");
                                        break;
                                    case 1:
                                        unFollow(li.getStar_id(), position - 1, "star");
                                        break;
                                }
                            }
                        });
                    }
                };
                // The wrapper becomes the RecyclerView's adapter, and the star adapter is placed
                // inside it.
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter_star);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                page_tag = "star";
                search_data();
                break;
            case R.id.search_relative2:
                clear_status();
                adapter_news = new CommonAdapter<SearchNewsList>(this, R.layout.search_message_item, data_news) {
                    @Override
                    protected void convert(ViewHolder holder, SearchNewsList searchNewsList, int position) {
                        LogUtil.i(TAG, searchNewsList.toString());
                        // The cover image is loaded from the URL that MD5.geturl returns.
                        XutilsImageUtil.display((ImageView) holder.getView(R.id.search_message_item_imageView), MD5.geturl(searchNewsList.getCover()), 6);
                        TextView title = (TextView) holder.getView(R.id.search_message_title);
                        TextView message = (TextView) holder.getView(R.id.search_message_context);
                        title.setText("");
                        message.setText("");
                        // The title and the intro both get the keyword marked, and both views are
                        // cleared first because holders are reused.
                        title.append(KeyWordUtil.matcherSearchTitle(getResources().getColor(R.color.yello_normal), searchNewsList.getTitle(), editText.getText().toString()));
                        message.append(KeyWordUtil.matcherSearchTitle(getResources().getColor(R.color.yello_normal), searchNewsList.getIntro(), editText.getText().toString()));
                        // The server datetime, in yyyy-MM-dd HH:mm:ss form, becomes a timestamp
                        // and then TimeUtil's standard display text.
                        holder.setText(R.id.search_message_time, TimeUtil.getStandardDate(TimeUtil.date2TimeStamp(searchNewsList.getDatetime(), "yyyy-MM-dd HH:mm:ss")));
                    }
                };
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter_news);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                page_tag = "news";
                search_data();
                break;
            case R.id.search_relative3:
                clear_status();
                adapter_video = new CommonAdapter<SearchVideoList>(this, R.layout.search_video_item, data_video) {
                    @Override
                    protected void convert(ViewHolder holder, SearchVideoList searchVideoList, int position) {
                        LogUtil.i(TAG, searchVideoList.toString());
                        XutilsImageUtil.display((ImageView) holder.getView(R.id.search_video_item_imageView), MD5.geturl(searchVideoList.getCover()), 6);
                        TextView title = (TextView) holder.getView(R.id.search_video_title);
                        title.setText("");
                        title.append(KeyWordUtil.matcherSearchTitle(getResources().getColor(R.color.yello_normal), searchVideoList.getTitle(), editText.getText().toString()));
                        // Same date conversion as for news, with 上传 (uploaded) added after it.
                        holder.setText(R.id.search_video_time, TimeUtil.getStandardDate(TimeUtil.date2TimeStamp(searchVideoList.getDatetime(), "yyyy-MM-dd HH:mm:ss")) + "上传");
                    }
                };
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter_video);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                page_tag = "video";
                search_data();
                break;
            case R.id.search_relative4:
                clear_status();
                // User rows share the star row layout and follow logic, but key on wpuser_id and
                // username.
                adapter_user = new CommonAdapter<SearchUserList>(this, R.layout.search_user_item, data_user) {
                    @Override
                    protected void convert(ViewHolder holder, SearchUserList searchUserList, int position) {
                        LogUtil.i(TAG, searchUserList.toString());
                        XutilsImageUtil.display((ImageView) holder.getView(R.id.search_user_item_imageView), MD5.geturl(searchUserList.getHead_pic()), true);
                        TextView textView = (TextView) holder.getView(R.id.search_user_item_textView);
                        textView.setText("");
                        textView.append(KeyWordUtil.matcherSearchTitle(getResources().getColor(R.color.yello_normal), searchUserList.getUsername(), editText.getText().toString()));
                        //判断是否关注
                        switch (searchUserList.getIs_follow()) {
                            case 0:
                                holder.setText(R.id.search_user_item_guanzhu, "关注");
                                holder.getView(R.id.search_user_item_guanzhu).setBackgroundResource(R.drawable.yello_normal_shape);
                                break;
                            case 1:
                                holder.setText(R.id.search_user_item_guanzhu, "已关注");
                                holder.getView(R.id.search_user_item_guanzhu).setBackgroundResource(R.drawable.gray_shape);
                                break;
                        }
                        //点击关注或者取消关注
                        holder.getView(R.id.search_user_item_guanzhu).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same one-off shift as the star rows: position 1 maps to
                                // data_user[0].
                                SearchUserList li = data_user.get(position - 1);
                                switch (li.getIs_follow()) {
                                    case 0:
                                        follow(li.getWpuser_id(), position - 1, "user");
                                        break;
                                    case 1:
                                        unFollow(li.getWpuser_id(), position - 1, "user");
                                        break;
                                }
                            }
                        });
                    }
                };
                mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter_user);
                mRecyclerView.setAdapter(mLRecyclerViewAdapter);
                page_tag = "user";
                search_data();
                break;
        }
    }

    //点击关注
    private void follow(int id, final int position, String type) {
        // Sends a follow POST for a star or user id, where position is already a list index. On a
        // true result it sets is_follow to 1 on that entry and redraws. A false result only shows
        // a toast, and a transport error shows its message. Any other type sends nothing.
        switch (type) {
            case "star"://关注明星
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Each follow request carries the cached user id and pass10 from CacheUtil.
                params.put("wpuser_id", CacheUtil.getUserId(this));
                params.put("star_id", id + "");
                params.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/followStar", params, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity xEntity) {
                        if (xEntity.isResult()) {
                            ToastUtil.showToast(SearchActivity.this, "关注成功！");
                            // The entry is looked up by index when the reply arrives, and the
                            // redraw turns its button into 已关注.
                            SearchStarList msg = data_star.get(position);
                            msg.setIs_follow(1);
                            adapter_star.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(SearchActivity.this, "关注失败！");
                        }
                    }

                    @Override
                    public void onError(String errorMsg, boolean isOnCallback) {
                        // Transport errors show the listener's message as a short toast, and
                        // is_follow stays unchanged.
                        Toast.makeText(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case "user"://关注用户
                HashMap<String, Object> map_user = new HashMap<String, Object>();
                map_user.put("wpuser_id", CacheUtil.getUserId(this));
                // The user endpoint names the target followed_id, and the id is put in as an int.
                map_user.put("followed_id", id);
                map_user.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/User/followUser", map_user, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity xEntity) {
                        if (xEntity.isResult()) {
                            ToastUtil.showToast(SearchActivity.this, "关注成功！");
                            // Marks the followed user and redraws, so the button changes on the
                            // next bind.
                            SearchUserList msg = data_user.get(position);
                            msg.setIs_follow(1);
                            adapter_user.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(SearchActivity.this, "关注失败！");
                        }
                    }

                    @Override
                    public void onError(String errorMsg, boolean isOnCallback) {
                        Toast.makeText(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    //取消关注
    private void unFollow(int id, final int position, String type) {
        // Mirrors follow against the unfollow endpoints. A true result sets is_follow to 0, so the
        // button goes back to 关注.
        switch (type) {
            case "star":
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("wpuser_id", CacheUtil.getUserId(this));
                params.put("star_id", id);
                params.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/unfollowStar", params, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity entity) {
                        if (entity.isResult()) {
                            ToastUtil.showToast(SearchActivity.this, "取消成功！");
                            // Clears the star's follow flag by list index and redraws.
                            SearchStarList msg = data_star.get(position);
                            msg.setIs_follow(0);
                            adapter_star.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(SearchActivity.this, "取消失败！");
                        }
                    }

                    @Override
                    public void onError(String message, boolean isOnCallback) {
                        Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
            case "user":
                HashMap<String, Object> map_user = new HashMap<String, Object>();
                map_user.put("wpuser_id", CacheUtil.getUserId(this));
                map_user.put("followed_id", id);
                map_user.put("pass10", CacheUtil.getPassword10(this));
                HttpUtil.postRequest("https://app-service.example/Auth.wp/User/unfollowUser", map_user, new HttpUtil.HttpResponseListener() {
                    @Override
                    public void onSuccess(HttpEntity xEntity) {
                        if (xEntity.isResult()) {
                            ToastUtil.showToast(SearchActivity.this, "取消成功！");
                            // Clears the user's follow flag by list index and redraws.
                            SearchUserList msg = data_user.get(position);
                            msg.setIs_follow(0);
                            adapter_user.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(SearchActivity.this, "取消失败！");
                        }

                    }

                    @Override
                    public void onError(String errorMsg, boolean isOnCallback) {
                        Toast.makeText(SearchActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }

    }

    //搜索数据
    private void search_data() {
        // The keyword is read at call time, so refresh and load more use whatever is in the box
        // now.
        final String s = editText.getText().toString();
        // An empty keyword only shows a toast. No request is sent and the click listener is not
        // set.
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showToast(SearchActivity.this, "查询内容不能为空!");
        } else {
            // Every branch posts page and keyword. Star and user also send wpuser_id, while news
            // and video do not. An unknown page_tag sends nothing.
            switch (page_tag) {
                case "star":
                    HashMap<String, Object> map_star = new HashMap<String, Object>();
                    map_star.put("page", page);
                    map_star.put("wpuser_id", CacheUtil.getUserId(this));
                    map_star.put("keyword", s);
                    HttpUtil.postRequest("https://app-service.example/Common.wp/Star/searchStarList", map_star, new HttpUtil.HttpResponseListener() {
                        @Override
                        public void onSuccess(HttpEntity entity) {
                            LogUtil.i(TAG, entity.toString());
                            if (entity.isResult()) {
                                Gson g = new Gson();
                                // Gson parses the reply's data as a list of rows. A null or empty
                                // list counts as no results.
                                List<SearchStarList> list_data = g.fromJson(entity.getData().toString(), new TypeToken<List<SearchStarList>>() {
                                }.getType());
                                // A non-empty reply is added to data_star, so load more grows the
                                // list. A fresh search starts from the list that clear_status
                                // emptied.
                                if (list_data != null && list_data.size() > 0) {
                                    search_data.setVisibility(View.VISIBLE);
                                    search_data_title.setText("明星");
                                    data_star.addAll(list_data);
                                } else {
                                    // Empty reply: mode 0 shows the not-found panel with the
                                    // category and keyword, and mode 2 sets the footer to TheEnd
                                    // so load more stops.
                                    if (isRefresh == 0) {
                                        search_no_data.setVisibility(View.VISIBLE);
                                        search_no_data_title.setText("明星");
                                        search_no_data_message.setText("未在明星里找到" + editText.getText().toString());
                                    } else if (isRefresh == 2) {
                                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                                    }
                                }
                                // Both empty and non-empty replies end the spinner and redraw the
                                // list.
                                mRecyclerView.refreshComplete();
                                adapter_star.notifyDataSetChanged();
                            } else {
                                // A false result goes through the same rollback as a network
                                // failure, and then the server's message is shown.
                                load_fail();
                                ToastUtil.showToast(SearchActivity.this, entity.getMessage().toString());
                            }
                        }

                        @Override
                        public void onError(String errorMsg, boolean isOnCallback) {
                            // Transport errors only roll back through load_fail and show no
                            // message.
                            load_fail();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    break;
                case "news":
                    HashMap<String, Object> map_news = new HashMap<String, Object>();
                    map_news.put("page", page);
                    map_news.put("keyword", s);
                    // The news search, which appends to data_news and names the category 资讯,
                    // follows the same steps as the star branch.
                    HttpUtil.postRequest("https://app-service.example/Common.wp/News/searchNewsList", map_news, new HttpUtil.HttpResponseListener() {
                        @Override
                        public void onSuccess(HttpEntity entity) {
                            LogUtil.i(TAG, "news:" + entity.toString());
                            if (entity.isResult()) {
                                Gson g = new Gson();
                                List<SearchNewsList> list_data = g.fromJson(entity.getData().toString(), new TypeToken<List<SearchNewsList>>() {
                                }.getType());
                                if (list_data != null && list_data.size() > 0) {
                                    search_data.setVisibility(View.VISIBLE);
                                    search_data_title.setText("资讯");
                                    data_news.addAll(list_data);
                                } else {
                                    if (isRefresh == 0) {
                                        search_no_data.setVisibility(View.VISIBLE);
                                        search_no_data_title.setText("资讯");
                                        search_no_data_message.setText("未在资讯里找到" + editText.getText().toString());
                                    } else if (isRefresh == 2) {
                                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                                    }
                                }
                                mRecyclerView.refreshComplete();
                                adapter_news.notifyDataSetChanged();
                            } else {
                                load_fail();
                                ToastUtil.showToast(SearchActivity.this, entity.getMessage().toString());
                            }
                        }

                        @Override
                        public void onError(String errorMsg, boolean isOnCallback) {
                            load_fail();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    break;
                case "video":
                    HashMap<String, Object> map_video = new HashMap<String, Object>();
                    map_video.put("page", page);
                    map_video.put("keyword", s);
                    // The video search follows the same steps and fills data_video under the title
                    // 视频.
                    HttpUtil.postRequest("https://app-service.example/Common.wp/Video/searchVideoList", map_video, new HttpUtil.HttpResponseListener() {
                        @Override
                        public void onSuccess(HttpEntity entity) {
                            LogUtil.i(TAG, "video:" + entity.toString());
                            if (entity.isResult()) {
                                Gson g = new Gson();
                                List<SearchVideoList> list_data = g.fromJson(entity.getData().toString(), new TypeToken<List<SearchVideoList>>() {
                                }.getType());
                                if (list_data != null && list_data.size() > 0) {
                                    search_data.setVisibility(View.VISIBLE);
                                    search_data_title.setText("视频");
                                    data_video.addAll(list_data);
                                } else {
                                    if (isRefresh == 0) {
                                        search_no_data.setVisibility(View.VISIBLE);
                                        search_no_data_title.setText("视频");
                                        search_no_data_message.setText("未在视频里找到" + editText.getText().toString());
                                    } else if (isRefresh == 2) {
                                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                                    }
                                }
                                mRecyclerView.refreshComplete();
                                adapter_video.notifyDataSetChanged();
                            } else {
                                load_fail();
                                ToastUtil.showToast(SearchActivity.this, entity.getMessage().toString());
                            }
                        }

                        @Override
                        public void onError(String errorMsg, boolean isOnCallback) {
                            load_fail();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    break;
                case "user":
                    HashMap<String, Object> map_user = new HashMap<String, Object>();
                    map_user.put("page", page);
                    map_user.put("wpuser_id", CacheUtil.getUserId(this));
                    map_user.put("keyword", s);
                    // The user search sends wpuser_id like the star search and fills data_user
                    // under the title 用户.
                    HttpUtil.postRequest("https://app-service.example/Common.wp/User/searchUserList", map_user, new HttpUtil.HttpResponseListener() {
                        @Override
                        public void onSuccess(HttpEntity entity) {
                            LogUtil.i(TAG, "user:" + entity.toString());
                            if (entity.isResult()) {
                                Gson g = new Gson();
                                List<SearchUserList> list_data = g.fromJson(entity.getData().toString(), new TypeToken<List<SearchUserList>>() {
                                }.getType());
                                if (list_data != null && list_data.size() > 0) {
                                    search_data.setVisibility(View.VISIBLE);
                                    search_data_title.setText("用户");
                                    data_user.addAll(list_data);
                                } else {
                                    if (isRefresh == 0) {
                                        search_no_data.setVisibility(View.VISIBLE);
                                        search_no_data_title.setText("用户");
                                        search_no_data_message.setText("未在用户里找到" + editText.getText().toString());
                                    } else if (isRefresh == 2) {
                                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecyclerView, page, LoadingFooter.State.TheEnd, null);
                                    }
                                }
                                mRecyclerView.refreshComplete();
                                adapter_user.notifyDataSetChanged();
                            } else {
                                load_fail();
                                ToastUtil.showToast(SearchActivity.this, entity.getMessage().toString());
                            }
                        }

                        @Override
                        public void onError(String errorMsg, boolean isOnCallback) {
                            load_fail();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    break;
            }
            // The click listener is set again on every search with a non-empty keyword, and it
            // reads page_tag at click time. Unlike convert, it uses the position it gets directly
            // as the list index.
            mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (page_tag) {
                        case "star":
                            // Opens the star screen with star_id as an extra.
                            Intent intent_s = new Intent(mContext, StarMainSecondActivity.class);
                            intent_s.putExtra("star_id", data_star.get(position).getStar_id());
                            startActivity(intent_s);
                            break;
                        case "news":
                            Intent intent_n = new Intent(SearchActivity.this, NewsActivity.class);
                            // Opens the news screen with the clicked entry's news_id.
                            intent_n.putExtra("news_id", data_news.get(position).getNews_id());
                            startActivity(intent_n);
                            break;
                        case "video":
                            Intent intent_v = new Intent(SearchActivity.this, VideoDetailActivity.class);
                            // Opens the video detail screen with the clicked entry's video_id.
                            intent_v.putExtra("video_id", data_video.get(position).getVideo_id());
                            startActivity(intent_v);
                            break;
                        case "user":
                            Bundle bundle = new Bundle();
                            // The user screen gets the id in a Bundle under wpuser_id2, opened
                            // through IntentUtils.
                            bundle.putInt("wpuser_id2", data_user.get(position).getWpuser_id());
                            IntentUtils.openActivity(SearchActivity.this, UserActivity.class, bundle);
                            break;
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    }
}
