/*
 * Chat panel for one live video: it owns the LiveChatService that setVideo_id creates and acts as
 * that service's listener. The service calls back from its worker threads. Status texts and chat
 * lists are posted to a Handler that updates dataList and the ListView, while danmu lists and
 * viewer counts are posted through EventBus as LiveEvent with codes 1 and 0. onDestroyView
 * releases the service.
 */
package com.jaltarix.mio.activity.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.controller.homepage.LiveChatAdpter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_live_chat)
public class LiveCharFragment extends BaseFragment implements LiveChatService.ChatListener {
    @ViewInject(R.id.chat_lv)
    private ListView chat_lv;
    private LiveChatAdpter chatAdapter;
    private List<String> dataList = new ArrayList<>();
    private int video_id;
    public LiveChatService chatService;
    /**
     * The service starts connecting in its constructor, so the connection begins as soon as this
     * is called.
     */
    public void setVideo_id(Context context, int video_id) {
        this.video_id = video_id;
        chatService = new LiveChatService(context, video_id, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("LiveCharFragment", "onViewCreated()");
        initView();
    }

    private void initView() {
        chatAdapter = new LiveChatAdpter(getActivity(), dataList);
        chat_lv.setAdapter(chatAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the service's read loop and any further reconnect attempts, and closes its socket.
        if (chatService != null) {
            chatService.release();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; every
     * update of dataList and the list view goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                // A String is a single status line and is appended; a List is the service's whole
                // chat history, so it replaces dataList.
                if (msg.obj instanceof String) {
                    dataList.add((String) msg.obj);
                } else if (msg.obj instanceof List) {
                    dataList.clear();
                    List<String> receiveList = (List<String>) msg.obj;
                    dataList.addAll(receiveList);
                }
                chatAdapter.notifyDataSetChanged();
                // Scrolls to the end so the newest line is visible.
                chat_lv.setSelection(dataList.size());
            }
        }
    };

    @Override
    public void connectState(int type, String data) {
        // Every state type is handled the same way: its text appears as a chat line.
        switch (type) {
            default:
                synchronized (this) {
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = data;
                    handler.sendMessage(message);
                }
                break;
        }
    }

    @Override
    public void receiveChatMsg(List<String> dataList) {
        if (dataList != null && dataList.size() > 0) {
            synchronized (this) {
                Message message = Message.obtain();
                message.what = 0;
                // The service's cumulative list object itself is posted; the handler copies its
                // contents with addAll.
                message.obj = dataList;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public void receiveDanMu(List<String> dataList) {
        if (dataList != null && dataList.size() > 0) {
            synchronized (this) {
                // Code 1 marks a danmu batch for the EventBus subscribers.
                EventBus.getDefault().post(new LiveEvent(1 ,dataList));
            }
        }
    }

    @Override
    public void receiveScanNum(String data) {
        if (!TextUtils.isEmpty(data)) {
            synchronized (this) {
                // Code 0 marks a viewer count text such as "12人".
                EventBus.getDefault().post(new LiveEvent(0, data));
            }
        }

    }


}
