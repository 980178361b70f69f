/*
 * Shows a chat with one other user, whose id and name come from the launching intent, and sends
 * and receives messages through a bound SocketService. Each outgoing command is a JSON object
 * {"cmd": ..., "data": {...}} that is AES-encrypted and passed to iBackService.sendMessage.
 * Replies arrive as local broadcasts that ChartReciver decodes and dispatches on their "type",
 * updating the data list that backs the adapter. Images picked from the gallery or taken with the
 * camera are rescaled, uploaded to OSS under an MD5 key, then sent as an "[img:key]" message. The
 * receiver is registered and the service bound in onStart, and both are released in onStop.
 */
package com.jaltarix.mio.activity.my;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltarix.mio.IBackService;
import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.my.adapter.SiXinDetailAdapter;
import com.jaltarix.mio.activity.my.chart.SocketService;
import com.jaltarix.mio.view.DividerItemDecoration;
import com.jaltarix.mio.activity.my.tools.LogUtils;
import com.jaltarix.mio.activity.my.tools.TitleBar;
import com.jaltarix.mio.base.BaseApplication;
import com.jaltarix.mio.base.Constant;
import com.jaltarix.mio.model.my.sixin.Chart_list;
import com.jaltarix.mio.model.my.sixin.Chart_new_message;
import com.jaltarix.mio.util.AesUtil;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.ImageUtil;
import com.jaltarix.mio.util.LogUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.SiXinUtil;
import com.jaltarix.mio.util.StringUtil;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.view.CommentDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SiXinDetailActivity extends MyBaseActivity {
    private static final String TAG = "SiXinDetailActivity";
    private SiXinDetailAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LRecyclerView recy_sixin;
    private TextView tv_cancel, tv_select_all, tv_delete, tv_title;
    private RelativeLayout delete;
    private LinearLayout input, ll_edit;
    private CommentDialog comment;
    private TitleBar title_bar;

    private IBackService iBackService;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ChartReciver mReciver;
    private Intent mServiceIntent;
    private IntentFilter mIntentFilter;

    private int user_id;
    private String user_name;
    /**
     * Message rows, each a list of strings. Element 0 is read as the message id when older history
     * is requested. Rows built locally after a send hold "4", the current user id, the text and a
     * timestamp in seconds. The list is given to the adapter in initData, and ChartReciver appends
     * to it before each notifyDataSetChanged.
     */
    private List<List<String>> data = new ArrayList<>();
    /**
     * Starts at 0 and is only ever set to 1, on the first pull-to-refresh that finds rows present.
     * After that, every history reply skips the scroll to the bottom.
     */
    private int isRefresh = 0;//0:刷新最新消息。1:刷新历史消息
    /**
     * Holds the last text or image marker sent. When the server confirms a sendmsg, the local row
     * is built from this value as it stands at that moment.
     */
    private String my_msg;//自己发送的消息
    /**
     * Set together with photoUri when the camera is launched, and read back in onActivityResult
     * for request code 102.
     */
    private File file;
    private Uri photoUri;//相机拍摄图片的路径
    private ImageView send_by_camera;//拍照发送
    private ImageView send_by_img;//相册中选择图片
    private String camera_img = "/mnt/sdcard/DCIM/Album/" + StringUtil.getRandomString(10) + ".jpg";

    /**
     * iBackService is null until the connection completes and again after a disconnect. A send
     * made in that window throws inside the catch-all blocks of the send methods, so that command
     * is dropped and only a stack trace is printed.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Relies on init_broadcast having already created mLocalBroadcastManager, mReciver,
        // mIntentFilter and mServiceIntent.
        mLocalBroadcastManager.registerReceiver(mReciver, mIntentFilter);
        bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
    }


    /**
     * Sends {"cmd":"readmsg","data":{"to_uid":user_id}}. The server's "readmsg" reply is handled
     * in ChartReciver, which then broadcasts "had_read".
     */
    private void set_read_msg() {
        try {
            JSONObject obj_data = new JSONObject();
            obj_data.put("to_uid", user_id);

            JSONObject obj = new JSONObject();
            obj.put("cmd", "readmsg");
            obj.put("data", obj_data);
            LogUtil.i(TAG, "obj:" + obj.toString());
            String str = AesUtil.encrypt(obj.toString());
            LogUtil.i(TAG, "str:" + str);
            Boolean result = iBackService.sendMessage(str);
            LogUtil.i(TAG, result ? "set read success" : "set read fail");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart, so each start's binding and registration is released before the next
        // start repeats them.
        unbindService(conn);
        mLocalBroadcastManager.unregisterReceiver(mReciver);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_si_xin_detail;
    }

    @Override
    public void beforeInitView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and that 0 is then sent as to_uid in every
        // command.
        user_id = intent.getIntExtra("user_id", 0);
        user_name = intent.getStringExtra("user_name");
        LogUtil.i(TAG, "user:" + user_id + "\t" + user_name);
    }

    @Override
    public void initView() {
        tv_cancel = findViewByIdNoCast(R.id.tv_cancel);
        tv_title = findViewByIdNoCast(R.id.tv_title);
        tv_select_all = findViewByIdNoCast(R.id.tv_select_all);
        tv_delete = findViewByIdNoCast(R.id.tv_delete);
        recy_sixin = findViewByIdNoCast(R.id.recy_sixin);
        delete = findViewByIdNoCast(R.id.delete);
        title_bar = findViewByIdNoCast(R.id.title_bar);
        ll_edit = findViewByIdNoCast(R.id.ll_edit);
        send_by_img = findViewByIdNoCast(R.id.chart_img_tupian);
        send_by_img.setOnClickListener(this);
        send_by_camera = findViewByIdNoCast(R.id.chart_img_camara);
        send_by_camera.setOnClickListener(this);
        input = findViewByIdNoCast(R.id.chart_input);
        input.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Concatenating with "" turns a missing user_name into the text "null" rather than passing
        // null.
        title_bar.setTitle("" + user_name);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_sixin.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recy_sixin.setLayoutManager(mLinearLayoutManager);
        recy_sixin.setRefreshProgressStyle(22);
        recy_sixin.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recy_sixin.setPullRefreshEnabled(true);
        RecyclerViewStateUtils.setFooterViewState(recy_sixin, LoadingFooter.State.Normal);
        adapter = new SiXinDetailAdapter(this);
        // The adapter gets the row list, the other user's id, and the edit/delete views it toggles
        // itself.
        adapter.set_data(data);
        adapter.set_user_id(user_id);
        adapter.setTv_select_all(tv_select_all);
        adapter.setTv_cancel(tv_cancel);
        adapter.setDelete(delete);
        adapter.setTitle_bar(title_bar);
        adapter.setTv_delete(tv_delete);
        adapter.setLl_edit(ll_edit);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recy_sixin.setAdapter(mLRecyclerViewAdapter);
        init_broadcast();

        // Pull-to-refresh loads earlier history rather than newer messages.
        recy_sixin.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no rows, isRefresh stays 0 and msg_id 0 is sent, which is the same request
                // as the initial load. Once rows exist, the request asks relative to the first
                // row's id.
                if (data.size() > 0) {
                    isRefresh = 1;
                }
                LogUtil.i(TAG, "myid:" + CacheUtil.getUserId(SiXinDetailActivity.this));
                switch (isRefresh) {
                    case 0:
                        get_history_msg(0);
                        break;
                    case 1:
                        // Parsing through double accepts both "123" and "123.0", and each gives
                        // 123.
                        int msg_id = (int) Double.parseDouble(String.valueOf(data.get(0).get(0)));
                        get_history_msg(msg_id);
                        break;
                }
            }
        });
    }

    /**
     * Must run before onStart uses the manager, receiver, filter and service intent it creates.
     * The filter takes only the two actions that SocketService traffic is broadcast under here.
     */
    private void init_broadcast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mReciver = new ChartReciver();
        mServiceIntent = new Intent(this, SocketService.class);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("heart_beat_ACTION");
        mIntentFilter.addAction("message_ACTION");
        // The one-second sleep gives the bindService call from onStart time to connect before the
        // first commands use iBackService. The initial history request and the read mark are then
        // sent from this background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    get_history_msg(0);
                    set_read_msg();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A msg_id of 0 requests the first page, and any other value is the id of the oldest loaded
     * row. The answer arrives asynchronously as a "historymsg" broadcast, not as a return value.
     */
    private void get_history_msg(int msg_id) {
        try {
            JSONObject obj_data = new JSONObject();
            obj_data.put("to_uid", user_id);
            obj_data.put("msg_id", msg_id);

            JSONObject obj = new JSONObject();
            obj.put("cmd", "gethistorymsg");
            obj.put("data", obj_data);
            LogUtil.i(TAG, "history obj:" + obj.toString());
            String str = AesUtil.encrypt(obj.toString());
            LogUtil.i(TAG, "history str:" + str);

            Boolean result = iBackService.sendMessage(str);
            LogUtil.i(TAG, result ? "history send success" : "history send fail");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // An empty message leaves the dialog open and shows a toast. A non-empty one is
            // remembered in my_msg before sending, so the later confirmation can add it to the
            // list.
            case R.id.chart_input: {
                comment = new CommentDialog(this);
                comment.dialog();
                comment.setDialogItemClickListener(new CommentDialog.DialogItemClickListener() {
                    @Override
                    public void send_comment(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            my_msg = message;
                            news_comment_send(message);
                            comment.dismiss();

                        } else {
                            ToastUtil.showToast(SiXinDetailActivity.this, "发送内容不能为空！");
                        }
                    }
                });
            }
            break;
            // The gallery result comes back with request code 101, and the camera result with 102.
            case R.id.chart_img_tupian:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);//使用ACTION_GET_CONTENT这个action
                startActivityForResult(intent, 101);
                break;
            case R.id.chart_img_camara:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                File root = Environment.getExternalStorageDirectory();
                // Naming the file by current milliseconds gives each capture its own path. Passing
                // it as EXTRA_OUTPUT makes the camera app write the full image there instead of
                // returning only a thumbnail.
                file = new File(root, System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(file);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // If no app can handle the capture intent, nothing is launched and the tap has no
                // effect.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 102);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the content Uri returned by the picker to a filesystem path through the
            // DATA column, which scale_img needs.
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            String img_path = actualimagecursor
                    .getString(actual_image_column_index);
            LogUtil.i(TAG, "img path:" + img_path);
            String path = scale_img(img_path);
            LogUtil.i(TAG, "scale path:" + path);
            // The key is the MD5 of the scaled file's path string, not of its contents. Because
            // scale_img adds a random 10-character name, each upload gets a different key.
            String md5 = MD5.getMessageDigest(path.getBytes());
            LogUtil.i(TAG, "md5:" + md5);
            uploadFile(md5, path);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Asks the media scanner to index the new photo so it appears in the device gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
            String path = scale_img(file.getAbsolutePath());
            LogUtil.i(TAG, "camera path:" + path);
            String md5 = MD5.getMessageDigest(path.getBytes());
            LogUtil.i(TAG, "camera md5:" + md5);
            uploadFile(md5, path);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the source through ImageUtil.getSBitmap and saves the result under
     * Constant.IMAGE_CACHE plus "chart", creating that directory on first use. It returns the new
     * copy's path, so the original file is never uploaded.
     */
    private String scale_img(String img_path) {
        Bitmap bitmap = ImageUtil.getSBitmap(img_path);
        File dir = new File(Constant.IMAGE_CACHE + "chart");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = ImageUtil.savePhotoToSDCard(bitmap, dir.getPath() + "/" + StringUtil.getRandomString(10) + ".jpg");
        return file.getPath();
    }

    /**
     * putObject is the OSS SDK's blocking call, so the upload runs on whichever thread calls this
     * method; here that is onActivityResult's thread. Only a 200 status triggers the chat message,
     * and any other status returns silently.
     */
    private void uploadFile(String key, String path) {
        PutObjectRequest put = new PutObjectRequest("wopu-image", key, path);
        try {
            PutObjectResult putResult = BaseApplication.oss.putObject(put);
            if (putResult.getStatusCode() == 200) {
                LogUtil.i(TAG, "上传阿里云成功");
                LogUtil.d(TAG, putResult.getETag());
                LogUtil.d(TAG, putResult.getRequestId());
                // Setting my_msg right after the send still comes before the confirmation is
                // handled. The receiver runs on the main thread, which is busy in this call until
                // it returns.
                send_img(key);
                my_msg = "[img:" + key + "]";
            }
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            ToastUtil.showToast(this, "上传图片异常,请检查网络");
        } catch (ServiceException e) {
            // 服务异常
            ToastUtil.showToast(this, "阿里云服务器异常");
        }

    }

    /**
     * Uses the same sendmsg envelope as text messages, with the body "[img:key]" so the image can
     * be found by its OSS key.
     */
    private void send_img(String key) {
        try {
            JSONObject obj_data = new JSONObject();
            obj_data.put("to_uid", user_id);
            obj_data.put("msg", "[img:" + key + "]");

            JSONObject obj = new JSONObject();
            obj.put("cmd", "sendmsg");
            obj.put("data", obj_data);
            LogUtil.i(TAG, "obj:" + obj.toString());
            String str = AesUtil.encrypt(obj.toString());
            LogUtil.i(TAG, "str:" + str);
            Boolean result = iBackService.sendMessage(str);
            LogUtil.i(TAG, result ? "send success" : "send fail");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"cmd":"sendmsg","data":{"to_uid":user_id,"msg":message}}. The outcome is reported
     * later through the "sendmsg" broadcast, not by this method.
     */
    private void news_comment_send(String message) {
        try {
            JSONObject obj_data = new JSONObject();
            obj_data.put("to_uid", user_id);
            obj_data.put("msg", message);

            JSONObject obj = new JSONObject();
            obj.put("cmd", "sendmsg");
            obj.put("data", obj_data);
            LogUtil.i(TAG, "obj:" + obj.toString());
            String str = AesUtil.encrypt(obj.toString());
            LogUtil.i(TAG, "str:" + str);
            Boolean result = iBackService.sendMessage(str);

            LogUtil.i(TAG, result ? "send success" : "send fail");

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread for each local broadcast matching mIntentFilter. Heartbeats are only
     * logged, and every other action is treated as an encrypted server message.
     */
    class ChartReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("heart_beat_ACTION")) {
                LogUtil.i(TAG, "get a heart heat detail");
            } else {
                String message = intent.getStringExtra("message");
                LogUtils.e("zeng" + message);
                // A null result from SiXinUtil.getAES_data means the payload could not be decoded,
                // and the broadcast is ignored.
                JSONObject obj = SiXinUtil.getAES_data(intent.getStringExtra("message"));
                if (obj != null) {
                    LogUtil.i(TAG, "data:" + obj.toString());
                    try {
                        switch (obj.getString("type").toString()) {
                            case "sendmsg":
                                LogUtil.i(TAG, "消息发送:" + obj.getInt("data"));
                                // A data value of 1 means the server accepted the message. Only
                                // then is the row added locally; any other value shows a failure
                                // toast and adds nothing.
                                if (1 == obj.getInt("data")) {
                                    ArrayList<String> item = new ArrayList<>();
                                    item.add("" + 4);
                                    item.add(CacheUtil.getUserId(SiXinDetailActivity.this));
                                    item.add(my_msg);
                                    item.add(System.currentTimeMillis() / 1000 + "");
                                    data.add(item);
                                    adapter.notifyDataSetChanged();
                                    adapter.set_img_list();
                                    // Scrolling to the item count, which is past the last row,
                                    // keeps the view at the bottom after the new row appears.
                                    recy_sixin.scrollToPosition(adapter.getItemCount());
                                } else {
                                    ToastUtil.showToast(SiXinDetailActivity.this, "发送消息失败");
                                }
                                break;
                            case "readmsg":
                                if (1 == obj.getInt("data")) {
                                    // Tells other listeners on the same LocalBroadcastManager
                                    // which conversation was marked read.
                                    Intent had_read = new Intent("had_read");
                                    had_read.putExtra("read_user_id", user_id);
                                    mLocalBroadcastManager.sendBroadcast(had_read);
                                }
                                break;
                            case "newmsg":
                                LogUtil.i(TAG, "接收到新消息:" + obj.getString("data").toString());
                                Gson gson_news = new Gson();
                                // The whole reply is parsed into Chart_new_message, and its data
                                // is one message row appended at the end.
                                Chart_new_message list_news = gson_news.fromJson(obj.toString(), new TypeToken<Chart_new_message>() {
                                }.getType());
                                data.add(list_news.getData());
                                adapter.notifyDataSetChanged();
                                adapter.set_img_list();
                                recy_sixin.scrollToPosition(adapter.getItemCount());
                                break;
                            case "historymsg":
                                LogUtil.i(TAG, "记录消息:" + obj.toString());
                                Gson gson = new Gson();
                                Chart_list list = gson.fromJson(obj.toString(), new TypeToken<Chart_list>() {
                                }.getType());
                                // Inserting each row at index 0 reverses the received order ahead
                                // of the existing rows. For example, a received [a, b, c] with
                                // existing [x] becomes [c, b, a, x].
                                for (int i = 0; i < list.getData().size(); i++) {
                                    data.add(0, list.getData().get(i));
                                }
                                // Ends the pull-to-refresh indicator whether the reply came from a
                                // pull or from the initial load.
                                recy_sixin.refreshComplete();
                                adapter.notifyDataSetChanged();
                                adapter.set_img_list();
                                // Only the initial load jumps to the newest row. Pages of older
                                // history leave the scroll position where it was.
                                if (isRefresh != 1) {
                                    recy_sixin.scrollToPosition(adapter.getItemCount());
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
