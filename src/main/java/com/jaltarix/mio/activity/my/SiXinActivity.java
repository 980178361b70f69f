package com.jaltarix.mio.activity.my;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.IBackService;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.SiXinAdapter;
import com.jaltarix.mio.activity.my.chart.SocketService;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.model.my.sixin.UserList;
import com.jaltarix.mio.util.AesUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.SiXinUtil;
import com.jaltarix.mio.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Private message list. It requests the chat list over the socket service and updates rows from
 * local broadcasts.
 */
public class SiXinActivity extends MyBaseActivity {
    private static final String TAG = "SiXinActivity";
    private List<UserList> user_list = new ArrayList<>();
    private IBackService iBackService;
    private MessageBackReciver mReciver;//socket回调
    private TextView tv_cancel;
    private TextView tv_title;
    private TextView tv_select_all;
    private LRecyclerView recy_sixin;
    private TextView tv_delete;
    private TitleBar title_bar;
    private RelativeLayout delete;//删除
    private LinearLayoutManager mLinearLayoutManager;
    private SiXinAdapter siXinAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;//创建Adapter，传入Adapter
    private Intent mServiceIntent;//创建服务
    private IntentFilter mIntentFilter;//动态注册广播
    private LocalBroadcastManager mLocalBroadcastManager;//创建本地管理者
    private LoadingView loading;
    private int type;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws rows on return, since counts may have changed while the activity was stopped.
        siXinAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //注册广播接收者；
        mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
        //注册服务的连接；
        bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //解除连接；
        unbindService(conn);
        //解绑BroadCastReceiver
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_si_xin;
    }

    @Override
    public void beforeInitView() {

    }

    @Override
    public void initView() {
        tv_cancel = findViewByIdNoCast(R.id.tv_cancel);
        tv_title = findViewByIdNoCast(R.id.tv_title);
        tv_select_all = findViewByIdNoCast(R.id.tv_select_all);
        recy_sixin = findViewByIdNoCast(R.id.recy_sixin);
        tv_delete = findViewByIdNoCast(R.id.tv_delete);
        title_bar = findViewByIdNoCast(R.id.title_bar);
        delete = findViewByIdNoCast(R.id.delete);
        loading = findViewByIdNoCast(R.id.loading);

    }

    @Override
    public void initData() {
        loading.setVisibility(View.GONE);
        setOnClick(tv_select_all, tv_delete, tv_cancel);
        //设置LayoutManager为LinearLayoutManager
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_sixin.setLayoutManager(mLinearLayoutManager);
        recy_sixin.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recy_sixin.setRefreshProgressStyle(22);
        recy_sixin.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recy_sixin.setPullRefreshEnabled(true);
        //设置标题
        tv_title.setText("私信");
        //创建并设置Adapter
        siXinAdapter = new SiXinAdapter(this);
        siXinAdapter.set_data(user_list);
        siXinAdapter.setDelete(delete);
        siXinAdapter.setTitle_bar(title_bar);
        siXinAdapter.setTv_delete(tv_delete);
        siXinAdapter.setTv_cancel(tv_cancel);
        siXinAdapter.setTv_select_all(tv_select_all);
        //设置Adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(siXinAdapter);
        recy_sixin.setAdapter(mLRecyclerViewAdapter);
        // onStart uses mLocalBroadcastManager, mReciver, mIntentFilter and mServiceIntent, which
        // are all created here, so this must run before onStart.
        start_socket();
        //下拉刷新
        recy_sixin.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                get_chart_list();
            }
        });
    }

    /**
     * @Introduce: 获取私信列表
     */
    private void get_chart_list() {
        // Replies are appended with addAll in the chatlist branch of the receiver, so the list is
        // emptied here first or each pull would duplicate the entries.
        user_list.clear();
        mLRecyclerViewAdapter.notifyDataSetChanged();
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "getchatlist");
            // In org.json a null value removes the key, so the sent object carries only "cmd".
            json.put("data", null);
            String encrypted = AesUtil.encrypt(json.toString());
            // iBackService is set only while the service is bound (from onServiceConnected to
            // onServiceDisconnected). The boolean result is only logged; the list itself is filled
            // later by the "chatlist" broadcast.
            LogUtil.i(TAG, iBackService.sendMessage(encrypted) ? "pull success" : "pull fail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Introduce: 创建服务
     */
    private void start_socket() {
        //实例化本地广播；
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReciver = new MessageBackReciver();
        mServiceIntent = new Intent(this, SocketService.class);
        //定义一个Intent过滤器；
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("heart_beat_ACTION");
        mIntentFilter.addAction("message_ACTION");
        mIntentFilter.addAction("chart_change");
        mIntentFilter.addAction("had_read");
        // The service is started as well as bound, so it keeps running after onStop unbinds. It is
        // stopped only in onDestroy.
        startService(mServiceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(mServiceIntent);
    }

    /**
     * @Introduce: socket服务连接
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBackService = IBackService.Stub.asInterface(service);
        }
    };

    /**
     * @Introduce: 私信广播
     */
    class MessageBackReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("heart_beat_ACTION")) {
                LogUtil.i(TAG, "get a heart heat list");
            } else if (action.equals("chart_change")) {
                LogUtil.i(TAG, "列表改变广播：");
                String my_text = intent.getStringExtra("chart_item_context");
                LogUtil.i(TAG, "列表改变广播：" + my_text);
            } else if (action.equals("had_read")) {
                // A missing extra yields 0, which matches only entries whose wpuser_id is 0.
                int user_id = intent.getIntExtra("read_user_id", 0);
                LogUtil.i(TAG, "列表已读：" + user_id);
                // Every entry with that id is zeroed, and the adapter is notified once per match.
                for (int i = 0; i < user_list.size(); i++) {
                    if (user_id == user_list.get(i).getWpuser_id()) {
                        user_list.get(i).setUnreadct(0);
                        siXinAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // This branch handles "message_ACTION" and any other action. A null result from
                // getAES_data is ignored.
                JSONObject obj = SiXinUtil.getAES_data(intent.getStringExtra("message"));
                if (obj != null) {
                    LogUtil.i(TAG, "data:" + obj.toString());
                    try {
                        String type = obj.getString("type").toString();
                        if ("chatlist".equals(type)) {
                            Gson gson = new Gson();
                            String data_test = obj.getString("data").toString();
                            // The data field is parsed as a JSON array of UserList and appended,
                            // not replaced, so correctness depends on the clear in get_chart_list.
                            List<UserList> data = gson.fromJson(data_test, new TypeToken<List<UserList>>() {
                            }.getType());
                            user_list.addAll(data);
                            // Only a chatlist reply ends the pull-to-refresh indicator. Other
                            // replies leave it running.
                            recy_sixin.refreshComplete();
                            siXinAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
