/*
 * Shows one star's circle: a header with the star's avatar, name, follower and post counts, a
 * follow toggle and a ranked list of top posts, above a paged, pull-to-refresh list of topics.
 * Each refresh fires two independent POST requests, getCircleDetail for the header and getPostList
 * for the list; the `refresh` and `page` fields tell their callbacks whether this is the first
 * load, a pull-to-refresh or a load-more. Follow and unfollow go through CommonHttpUtil, which
 * reports back through `handler`; that handler updates the local cache and broadcasts EventBus
 * updates. Returning OK from the publish or detail screens triggers a fresh refresh.
 */
package com.jaltarix.mio.activity.star;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.model.star.CircleDetail;
import com.jaltarix.mio.model.star.TopicList;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.CommonHttpUtil;
import com.jaltarix.mio.util.DeviceUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_circle)
public class CircleActivity extends BaseActivity {

    @ViewInject(R.id.titleView)
    private TitleView titleView;
    @ViewInject(R.id.baseView)
    private BaseView baseView;
    @ViewInject(R.id.recyclerView)
    private LRecyclerView recyclerView;
    /**
     * Wraps topicList directly, so changes to that list show up once notifyDataSetChanged is
     * called on recyclerViewAdapter.
     */
    private CommonAdapter topicAdapter;
    /**
     * Header-capable wrapper around topicAdapter; the circle header view is added to it rather
     * than to the inner adapter.
     */
    private LRecyclerViewAdapter recyclerViewAdapter;
    //头部圈子部分的控件
    private ImageView head_iv;
    private TextView name_tv;
    private TextView num_tv;
    private TextView care_tv;
    private LinearLayout topic_layout;
    /**
     * Page number of the most recent list request; reset to 1 on refresh, advanced before a
     * load-more and stepped back if that load-more fails.
     */
    private int page = 1;
    /**
     * Load mode read by both request callbacks: 0 until a refresh has been started, 1 after
     * pull-to-refresh, 2 during load-more.
     */
    private int refresh = 0;
    private int star_id;
    /**
     * Stays null until the first successful getCircleDetail response; initData, the follow button
     * and the handler all read it.
     */
    private CircleDetail circleDetail;
    private List<TopicList> topicList = new ArrayList<TopicList>();
    /**
     * Taken from the "who" extra; only the value 1 shows the publish button in the title bar.
     */
    private int who;
    public static final int PUBLIC_TOPIC =1;
    public static final int TOPIC_DETAIL =2;
    /**
     * Ids of the three photo slots, indexed by image position, so the three-image branch of
     * convert can bind them in a loop.
     */
    private int[] resId = new int[]{
            R.id.photo1_iv,
            R.id.photo2_iv,
            R.id.photo3_iv
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Both extras default to -1 when absent, so a missing star_id is still sent to the
            // server as -1.
            star_id = getIntent().getIntExtra("star_id", -1);
            who = getIntent().getIntExtra("who", -1);
        }
        initTitle();
        initView();
        initListener();
    }

    private void initTitle() {
        titleView.setCenterText("圈子");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                CircleActivity.this.finish();
            }
        });
        // The right-hand publish icon and its listener are set up only when who is 1; other
        // callers get a title bar with no right action.
        if (who == 1) {
            titleView.setRightIcon(R.mipmap.bianji1);
            titleView.setRightIvListener(new TitleView.RightIvClickListener() {
                @Override
                public void click(View view) {
                    Intent intent = new Intent(mContext, PublicTopicActivity.class);
                    intent.putExtra("star_id",star_id);
                    // Launched for a result so that onActivityResult can reload the circle after a
                    // topic is published.
                    startActivityForResult(intent,PUBLIC_TOPIC);
                }
            });
        }
    }

    private void initView() {
        // Inflated with no parent because LRecyclerViewAdapter attaches it as a header; the fields
        // below keep references into it for initData.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.circle_head_layout, null);
        head_iv = (ImageView) view.findViewById(R.id.head_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        num_tv = (TextView) view.findViewById(R.id.num_tv);
        care_tv = (TextView) view.findViewById(R.id.care_tv);
        topic_layout = (LinearLayout) view.findViewById(R.id.topic_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        topicAdapter = new CommonAdapter<TopicList>(mContext, R.layout.topic_item_layout, topicList) {
            @Override
            protected void convert(ViewHolder holder, TopicList topic, int position) {
                holder.setText(R.id.name_tv, topic.getTitle());
                holder.setText(R.id.time_tv, topic.getTime_comment());
                holder.setText(R.id.from_tv, "来源于：" + topic.getUsername());
                holder.setText(R.id.zan_tv, "" + topic.getAgree_num());
                holder.setText(R.id.cmment_tv, "" + topic.getComment_num());
                final TextView show_tv = holder.getView(R.id.show_tv);
                final ImageView photo1_iv = holder.getView(R.id.photo1_iv);
                final ImageView photo2_iv = holder.getView(R.id.photo2_iv);
                final ImageView photo3_iv = holder.getView(R.id.photo3_iv);
                // With at least one image the text preview is hidden; otherwise the images are
                // hidden and the content text is shown instead.
                if (topic.getImage_list().size() > 0) {
                    show_tv.setVisibility(View.GONE);
                    ImageOptions imageOptions1 = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                            .setRadius(DensityUtil.dip2px(10))
                            .setIgnoreGif(false)
                            .setCrop(true)
                            .setFailureDrawableId(R.mipmap.tupian)
                            .setLoadingDrawableId(R.mipmap.tupian)
                            .build();
                    // Slots left without an image are made INVISIBLE rather than GONE, so a one-
                    // or two-image row keeps the same width layout as a three-image row.
                    if (topic.getImage_list().size() == 1) {
                        photo1_iv.setVisibility(View.VISIBLE);
                        photo2_iv.setVisibility(View.INVISIBLE);
                        photo3_iv.setVisibility(View.INVISIBLE);
                        photo2_iv.setEnabled(false);
                        photo3_iv.setEnabled(false);
                        x.image().bind(photo1_iv, MD5.geturl(topic.getImage_list().get(0)), imageOptions1);
                    } else if (topic.getImage_list().size() == 2) {
                        photo1_iv.setVisibility(View.VISIBLE);
                        photo2_iv.setVisibility(View.VISIBLE);
                        photo3_iv.setVisibility(View.INVISIBLE);
                        photo3_iv.setEnabled(false);
                        x.image().bind(photo1_iv, MD5.geturl(topic.getImage_list().get(0)), imageOptions1);
                        x.image().bind(photo2_iv, MD5.geturl(topic.getImage_list().get(1)), imageOptions1);
                    } else {
                        photo1_iv.setVisibility(View.VISIBLE);
                        photo2_iv.setVisibility(View.VISIBLE);
                        photo3_iv.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 3; i++) {
                            x.image().bind((ImageView) holder.getView(resId[i]), MD5.geturl(topic.getImage_list().get(i)), imageOptions1);
                        }
                    }
                } else {
                    show_tv.setVisibility(View.VISIBLE);
                    photo1_iv.setVisibility(View.GONE);
                    photo2_iv.setVisibility(View.GONE);
                    photo3_iv.setVisibility(View.GONE);
                    show_tv.setText(topic.getContent());
                }
            }
        };
        recyclerViewAdapter = new LRecyclerViewAdapter(topicAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.addHeaderView(view);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = 1;
                page = 1;
                // The top-post rows are appended to topic_layout by initData, so they are cleared
                // here to keep a refresh from adding a second copy.
                topic_layout.removeAllViews();
                getCircleDetail();
                // Both requests run in parallel and finish independently; neither waits for the
                // other.
                getPostList(page);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                // Skips the request while a page is already loading or after the server has
                // signalled the end, so one scroll does not trigger duplicate or pointless page
                // fetches.
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                    return;
                }

                RecyclerViewStateUtils.setFooterViewState(CircleActivity.this, recyclerView, 10, LoadingFooter.State.Loading, null);
                refresh = 2;
                // Page advances before the request; if it fails the callbacks decrement it, so a
                // failed request for page 3 leaves page at 2 and the next load-more asks for page
                // 3 again.
                page = page + 1;
                getPostList(page);
            }
        });
        // Starts the first load by showing the refresh indicator.
        recyclerView.setRefreshing(true);
        recyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               Intent intent = new Intent(mContext,TopicDetailActivity.class);
                // Opens the detail screen for a result so that returning with RESULT_OK refreshes
                // the circle.
                intent.putExtra("post_id",topicList.get(position).getPost_id());
                startActivityForResult(intent,TOPIC_DETAIL);
            }

            @Override
            public void onItemLongClick(View view, int i) {

            }
        });
    }

    private void initListener() {
        care_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow state drives the action: 0 sends a follow request, any other value an
                // unfollow request, and both reply through handler.
                if (circleDetail.getCircle().getIs_follow()==0){ //未关注
                    CommonHttpUtil.follow(mContext,star_id,care_tv,handler);
                }else {
                    // Refuses to unfollow when the cached followed-star list has exactly one
                    // entry, so the user is always left following at least one star.
                    if (CacheUtil.getFollowStar(mContext).size()==1){
                        ToastUtil.showToast(mContext,"至少关注一个明星");
                    }else {
                        CommonHttpUtil.unFollow(mContext,star_id,care_tv,handler);
                    }
                }
            }
        });
    }

    /**
     * Fills the header from circleDetail; it must run only after a successful detail response,
     * since every field is read through it.
     */
    private void initData() {
        XutilsImageUtil.display(head_iv,MD5.geturl(circleDetail.getCircle().getHead_pic()),true);
        name_tv.setText(circleDetail.getCircle().getStarname());
        num_tv.setText("关注：" + circleDetail.getCircle().getFollow_num() + "  话题：" + circleDetail.getCircle().getPost_num());
        // Button style mirrors is_follow: 0 gives the "follow" look, any other value the
        // "following" look.
        if (circleDetail.getCircle().getIs_follow()==0){
            care_tv.setText("关注");
            care_tv.setTextColor(mContext.getResources().getColor(R.color.black_text));
            care_tv.setBackgroundResource(R.drawable.follow_normal_shape);
        }else {
            care_tv.setText("已关注");
            care_tv.setTextColor(mContext.getResources().getColor(R.color.black_text_hint));
            care_tv.setBackgroundResource(R.drawable.follow_selected_shape);
        }
        if (circleDetail.getPost()!=null&&circleDetail.getPost().size()>0){
            // Each top post gets a row labelled by rank, e.g. the second entry reads "TOP2", and
            // carries its post_id as the view tag for the click handler.
            for (int i = 0; i < circleDetail.getPost().size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.topic_item,null);
                TextView topic_name_tv = (TextView) view.findViewById(R.id.topic_name_tv);
                TextView topic_tv = (TextView) view.findViewById(R.id.topic_tv);
                topic_name_tv.setText(circleDetail.getPost().get(i).getTitle());
                topic_tv.setText("TOP" + (i + 1));
                view.setTag(circleDetail.getPost().get(i).getPost_id());
                if (i==circleDetail.getPost().size()-1){
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.bottomMargin = DeviceUtil.dipToPX(mContext,10);
                    topic_layout.addView(view);
                }else {
                    topic_layout.addView(view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext,TopicDetailActivity.class);
                        // The tag is cast back to the int post_id set above; started without a
                        // result, so returning from this screen does not reload the circle.
                        intent.putExtra("post_id",(int) view.getTag());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void getCircleDetail() {
        // Only the very first load covers the page with the LOADING state; later refreshes rely on
        // the pull-to-refresh indicator.
        if (refresh == 0) {
            baseView.setState("LOADING", -1);
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("wpuser_id", CacheUtil.getUserId(mContext));
        map.put("star_id", star_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Circle/getCircleDetail", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    baseView.setState("NOMAL", -1);
                    Gson gson = new Gson();
                    // Replaces circleDetail with the parsed response and immediately redraws the
                    // header from it.
                    circleDetail = gson.fromJson(entity.getData().toString(), CircleDetail.class);
                    initData();
                } else {
                    // On the first load a failure replaces the page with the failure view, whose
                    // retry restarts the refresh; on later loads the page stays as it is and only
                    // a toast is shown.
                    if (refresh == 0) {
                        baseView.setState("FAILTRUE", -1);
                        baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                            @Override
                            public void overLoad() {
                                baseView.setState("LOADING", -1);
                                recyclerView.setRefreshing(true);
                            }
                        });
                    } else {
                        ToastUtil.showToast(mContext, entity.getMessage().toString());
                    }
                }
            }

            @Override
            public void onError(String error, boolean b) {
                if (refresh == 0) {
                    baseView.setState("FAILTRUE", -1);
                    baseView.setOverLoadListener(new BaseView.MyOverLoadListener() {
                        @Override
                        public void overLoad() {
                            baseView.setState("LOADING", -1);
                            recyclerView.setRefreshing(true);
                        }
                    });
                } else {
                    ToastUtil.showToast(mContext, error);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the failure paths below use
     * CircleActivity.this.page to roll back the field.
     */
    private void getPostList(int page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("star_id", star_id);
        HttpUtil.postRequest("https://app-service.example/Common.wp/Circle/getPostList", map, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                if (entity.isResult()) {
                    Gson gson = new Gson();
                    // The data payload is parsed as a JSON array of TopicList through a TypeToken,
                    // because a plain class literal cannot carry the generic element type.
                    List<TopicList> data = gson.fromJson(entity.getData().toString(), new TypeToken<List<TopicList>>() {
                    }.getType());
                    if (data!=null&&data.size()>0){
                        // A pull-to-refresh replaces the list with the new first page; any other
                        // mode appends, e.g. load-more of page 2 adds its items after page 1's.
                        if (refresh==1){
                            topicList.clear();
                            topicList.addAll(data);
                        }else {
                            topicList.addAll(data);
                        }
                        // Resets the footer to Normal after a non-empty page so load-more can fire
                        // again.
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }else {
                        // An empty page means different things per mode: nothing to show on the
                        // first load, the end of the list on load-more; after a pull-to-refresh
                        // nothing is changed and topicList keeps what it held.
                        if (refresh==0){
                            Toast.makeText(mContext,"没有相关数据",Toast.LENGTH_SHORT).show();
                        }else if (refresh==2){
                            RecyclerViewStateUtils.setFooterViewState(CircleActivity.this, recyclerView, 10, LoadingFooter.State.TheEnd, null);
                        }
                    }
                    // Runs for both empty and non-empty results so the refresh indicator always
                    // stops and the adapter redraws.
                    recyclerView.refreshComplete();
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, entity.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    recyclerView.refreshComplete();
                    // A failed load-more rolls page back and reopens the footer so the same page
                    // can be retried; a failed refresh only stops the indicator.
                    if (refresh == 2) {
                        CircleActivity.this.page--;
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    }
                }
            }

            @Override
            public void onError(String error, boolean b) {
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                recyclerView.refreshComplete();
                // Same rollback as the unsuccessful-result branch, for network-level errors.
                if (refresh == 2) {
                    CircleActivity.this.page--;
                    RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //关注后返回时数据处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A CareStar snapshot of this circle is built from circleDetail for both outcomes; it
            // is the record saved to or removed from the followed-star cache.
            CareStar careStar = new CareStar();
            careStar.setStar_id(star_id);
            careStar.setStarname(circleDetail.getCircle().getStarname());
            careStar.setHead_pic(circleDetail.getCircle().getHead_pic());
            careStar.setFollow_num(circleDetail.getCircle().getFollow_num());
               if (msg.what==CommonHttpUtil.REQUEST_CARE_STAR_SUCCESS){ //关注
                   // Marks the circle as followed locally so the next tap on care_tv sends an
                   // unfollow.
                   circleDetail.getCircle().setIs_follow(1);
                   CacheUtil.saveFollowStar(mContext,careStar);
                   EventBus.getDefault().post(new UpdateDataEvent("updateStarAll", careStar.getStar_id() + ""));
                   EventBus.getDefault().post(new UpdateDataEvent("updateStarAll", careStar.getStar_id() + ""));
                   EventBus.getDefault().post(new UpdateDataEvent("updatestar", null));
                   EventBus.getDefault().post(new UpdateDataEvent("updatestar", null));
               }else if (msg.what==CommonHttpUtil.REQUEST_CANCEL_CARE_STAR_SUCCESS){//取消关注
                   circleDetail.getCircle().setIs_follow(0);
                   CacheUtil.deleteFollowStar(mContext,careStar);
                   // If the star just dropped was the one stored as the last star, the first
                   // remaining followed star from the cache is broadcast as the new selection.
                   if (String.valueOf(careStar.getStar_id()).equals(CacheUtil.getLastStar(mContext))){
                       EventBus.getDefault().post(new UpdateDataEvent("updateStarAll",
                               String.valueOf(CacheUtil.getFirstFollowStar(mContext).getStar_id())));
                   }
                   EventBus.getDefault().post(new UpdateDataEvent("updateStarAll", careStar.getStar_id() + ""));
                   EventBus.getDefault().post(new UpdateDataEvent("updatestar", null));
                   EventBus.getDefault().post(new UpdateDataEvent("updatestar", null));
               }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests are handled the same way: only a RESULT_OK return reloads, and a cancelled
        // return leaves the screen as it was.
        if (resultCode==RESULT_OK){
            if (requestCode==PUBLIC_TOPIC){ //发布话题成功
                recyclerView.setRefreshing(true);
            }else  if (requestCode==TOPIC_DETAIL){ //话题详情
                recyclerView.setRefreshing(true);
            }
        }
    }
}
