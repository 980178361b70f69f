/*
 * Keeps a socket connection to a chat server for one video, using background threads.
 * createConnection sends an AES-encrypted JSON login with the user id, user name and video id,
 * then starts receiveMsg. That loop reads JSON lines: "count" messages report the viewer count,
 * and "danmu" messages go through parseChat into cumulative chat lines and per-message danmu
 * texts. Failures lead to reconnect, which closes the socket, waits RECONNECT_DELAY and connects
 * again while isConnect is true; release clears that flag and closes the socket.
 */
package com.jaltarix.mio.activity.live;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltarix.mio.model.homepage.LiveMsg;
import com.jaltarix.mio.util.AesUtil;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.ConversionUtil;
import com.jaltarix.mio.util.HttpUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatService {
    private Socket socket;
    private BufferedReader in;
    private BufferedWriter out;
    /**
     * Accumulates every chat line for the life of the service and is passed whole to
     * receiveChatMsg; danmuList holds only the latest message.
     */
    private List<String> dataList = new ArrayList<>();
    private List<String> danmuList = new ArrayList<>();
    /**
     * Stays true until release; both the read loop and reconnect check it.
     */
    private boolean isConnect = true;
    private Context context;
    private int video_id;
    private ChatListener chatListener;

    public LiveChatService(Context context, int video_id, ChatListener chatListener) {
        this.context = context;
        this.video_id = video_id;
        this.chatListener = chatListener;
        // Construction starts the connection at once on a new thread.
        createConnection();
    }

    private void createConnection() {
        if (chatListener != null) {
            // On the first attempt this runs on the caller's thread; on reconnects it runs on the
            // worker thread that called reconnect.
            chatListener.connectState(CONNECTIONING_TYPE, CONNECTIONING);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("wpuser_id", Double.valueOf(CacheUtil.getUserId(context)));
                    jsonObject.put("username", CacheUtil.getMyDetail(context).username);
                    jsonObject.put("live_video_id", video_id);
                    String chatData = AesUtil.encrypt(jsonObject.toString());
                    // The host comes from the address returned by HttpUtil.toServer, and the port
                    // is fixed at 23333.
                    socket = new Socket(URI.create(HttpUtil.toServer("http://danmu-service.example")).getHost(), 23333);
                    out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                    in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    out.write(chatData, 0, chatData.length());
                    out.flush();
                    if (socket.isConnected()) {
                        // The reader runs on its own thread, so this one reports success and ends.
                        receiveMsg();
                        if (chatListener != null) {
                            chatListener.connectState(CONNECTION_SUCCESS_TYPE, CONNECTION_SUCCESS);
                        }
                    }
                } catch (Exception e) {
                    if (chatListener != null) {
                        chatListener.connectState(CONNECTION_FAILE_TYPE, CONNECTION_FAILE);
                    }
                    if (e instanceof IOException) { //连不上：稍后再连
                        reconnect();
                    } else { //连接信息不全（如没有用户名），再连也一样
                        release();
                    }
                }
            }
        }).start();
    }

    /**
     * Each send runs on a new thread; the text is dropped when there is no connected socket, and
     * write errors are only printed.
     */
    public void sendMsg(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (socket != null && socket.isConnected()) {
                    try {
                        out.write(data, 0, data.length());
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void receiveMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isConnect) {
                        if (socket == null || socket.isClosed() || !socket.isConnected()
                                || socket.isInputShutdown()) {
                            if (chatListener != null) {
                                chatListener.connectState(CONNECTION_FAILE_TYPE, CONNECTION_FAILE);
                            }
                            // Runs on this reader thread: it sleeps, then starts a new connection
                            // thread, and break ends this reader.
                            reconnect();
                            break;
                        }
                        String readLine = in.readLine();
                        if (readLine == null) { //服务端断开了连接
                            // A null line sends control to the catch block, the same reconnect
                            // path as any other read failure.
                            throw new EOFException();
                        }
                        if (!TextUtils.isEmpty(readLine)) {
                            LiveMsg liveMsg = new Gson().fromJson(readLine, LiveMsg.class);
                            if (liveMsg.getType().equals("count")) {
                                if (chatListener != null) {
                                    // The count is parsed as a double and truncated to an int,
                                    // e.g. "12.0" becomes 12, before ConversionUtil formats it and
                                    // "人" is added.
                                    chatListener.receiveScanNum(ConversionUtil.get_int((int) Double.parseDouble(
                                            liveMsg.getData().toString())) + "人");
                                }
                            } else if (liveMsg.getType().equals("danmu")) {
                                parseChat(liveMsg);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (chatListener != null) {
                        chatListener.connectState(CONNECTION_FAILE_TYPE, CONNECTION_FAILE);
                    }
                    reconnect();
                }
            }
        }).start();
    }

    private void parseChat(LiveMsg liveMsg) {
        // Only the danmu list is reset for each message; dataList keeps growing.
        danmuList.clear();
        try {
            // Only array payloads are handled; each inner array is one chat entry.
            if (liveMsg.getData().toString().startsWith("[")) {
                JSONArray list = new JSONArray(liveMsg.getData().toString());
                for (int i = 0; i < list.length(); i++) {
                    if (list.get(i) instanceof JSONArray) {
                        String danmu = "";
                        JSONArray contents = new JSONArray(list.get(i).toString());
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int j = 0; j < contents.length(); j++) {
                            // String elements are joined with " :", and the element at index 1 is
                            // kept as the danmu text whatever its type, e.g. ["Tom","hi"] gives
                            // "Tom :hi :" and "hi".
                            if (contents.get(j) instanceof String) {
                                stringBuilder.append(contents.get(j) + " :");
                            }
                            if (j == 1) {
                                danmu = String.valueOf(contents.get(j));
                            }
                        }
                        // Drops the trailing colon, so "Tom :hi :" becomes "Tom :hi ".
                        String chatStr = stringBuilder.deleteCharAt(stringBuilder.length() - 1).
                                toString();
                        dataList.add(chatStr);
                        danmuList.add(danmu);
                    }
                }
                if (chatListener != null) {
                    // The listener gets the full accumulated chat list and only this message's
                    // danmu texts.
                    chatListener.receiveChatMsg(dataList);
                    chatListener.receiveDanMu(danmuList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接失败或断开：关掉这个连接，稍后再连，直到 release()
     */
    private void reconnect() {
        // The old socket is closed before the wait; the sleep blocks the calling thread for
        // RECONNECT_DELAY milliseconds.
        try {
            if (socket != null) {
                socket.close();
            }
            Thread.sleep(RECONNECT_DELAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A release during the wait stops the next attempt.
        if (isConnect) {
            createConnection();
        }
    }

    public void release() {
        // The flag is cleared first, so the read loop and any pending reconnect stop.
        isConnect = false;
        if (socket != null) {
            try {
                socket.close();
                // Nulled so that sendMsg skips writing after a release.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChatListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public void removeChatListener(ChatListener chatListener) {
        // Any non-null argument clears the current listener, even if it is a different object.
        if (chatListener != null) {
            this.chatListener = null;
        }
    }

    public interface ChatListener {
        void connectState(int type, String data);

        void receiveChatMsg(List<String> dataList);

        void receiveDanMu(List<String> danmuList);

        void receiveScanNum(String data);
    }


    /**
     * The status texts are passed as data to connectState, together with the type codes 0, 1 and 2
     * below.
     */
    public final static String CONNECTIONING = "正在连接...";
    public final static String CONNECTION_SUCCESS = "连接成功";
    public final static String CONNECTION_FAILE = "连接失败";
    public final static int CONNECTIONING_TYPE = 0;
    public final static int CONNECTION_FAILE_TYPE = 1;
    public final static int CONNECTION_SUCCESS_TYPE = 2;
    /**
     * In milliseconds.
     */
    private final static long RECONNECT_DELAY = 3000;
}
