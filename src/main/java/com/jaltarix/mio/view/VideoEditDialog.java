/*
 * Shows a dialog of share, edit and delete actions for one video and carries them out. showDialog
 * must run before any action is tapped, because it stores the video id, the who code and the list
 * adapter that the click listeners read. Its type argument only chooses which actions are visible.
 * Edit opens PublicVideoActivity with the id and who code. Delete removes a who 3 item from the
 * local cache and its adapter, and for other codes posts a request to the server and updates the
 * adapter on success.
 */
package com.jaltarix.mio.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.video.PublicVideoActivity;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.controller.my.DraftsVideoAdapter;
import com.jaltarix.mio.controller.my.UploadedVideoAdapter;
import com.jaltarix.mio.controller.my.UploadingVideoAdapter;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;

import java.util.HashMap;

import org.xutils.common.Callback;

public class VideoEditDialog extends Dialog {

    private TextView delete_tv;
    private TextView share_tv;
    private TextView edit_tv;
    /**
     * Id of the video acted on, set by showDialog and read by the edit and delete listeners.
     */
    private int video_id;
    /**
     * Code from showDialog; 3 selects local draft deletion, any other value the server request,
     * and it is also forwarded to the edit screen.
     */
    private int who;
    /**
     * List shown behind the dialog; delete casts it by the who code, so the adapter passed must
     * match that code.
     */
    private RecyclerView.Adapter videoAdapter;

    public VideoEditDialog(Context context) {
        super(context);
        initView();
    }

    public VideoEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Runs from both constructors, so the action views exist before showDialog changes their
     * visibility.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_edit_popwindow, null);
        setContentView(view);

        share_tv = (TextView) view.findViewById(R.id.share_tv);
        edit_tv = (TextView) view.findViewById(R.id.edit_tv);
        delete_tv = (TextView) view.findViewById(R.id.delete_tv);
        RelativeLayout back_layout= (RelativeLayout) view.findViewById(R.id.back_layout);
        // Tapping the background area closes the dialog without any action.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        share_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before the activity starts, so it does not stay over the
                // list on return.
                hide();
                Intent intent = new Intent(getContext(),PublicVideoActivity.class);
                // Both extras are ints taken from the last showDialog call.
                intent.putExtra("who",who);
                intent.putExtra("video_id",video_id);
                getContext().startActivity(intent);

            }
        });
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if(who == 3){
                    DraftsVideoAdapter draftsVideoAdapter = (DraftsVideoAdapter) videoAdapter;
                    // The cache entry is removed before the adapter row; if removal throws, the
                    // row stays and a failure toast appears.
                    try {
                        CacheUtil.removeCaoGaoOneData(getContext(),video_id);
                        draftsVideoAdapter.deleteOneData(video_id);
                    } catch (Exception e) {
                        Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }else {
                    deleteVideo();
                }

            }
        });
    }

    /**
     * Example: showDialog(2, 1, 42, adapter) shows edit and delete, hides share and stores id 42.
     * Type 1 shows delete only, 3 shows all three, and any other type leaves visibility as the
     * previous call set it.
     */
    public void showDialog(int type, int who, int video_id, RecyclerView.Adapter videoAdapter) {
        this.video_id = video_id;
        this.who = who;
        this.videoAdapter = videoAdapter;
        switch (type){
            case 1:
                share_tv.setVisibility(View.GONE);
                edit_tv.setVisibility(View.GONE);
                delete_tv.setVisibility(View.VISIBLE);
                break;
            case 2:
                share_tv.setVisibility(View.GONE);
                edit_tv.setVisibility(View.VISIBLE);
                delete_tv.setVisibility(View.VISIBLE);
                break;
            case 3:
                share_tv.setVisibility(View.VISIBLE);
                edit_tv.setVisibility(View.VISIBLE);
                delete_tv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Shown last, so the listeners see the values just stored.
        show();
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        // Request body: the cached user id, the cached pass10 value and the stored video id.
        HashMap<String,Object> params = new HashMap<>();
        params.put("wpuser_id", CacheUtil.getUserId(getContext()));
        params.put("pass10",CacheUtil.getPassword10(getContext()));
        params.put("video_id",video_id);
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Video/uncreateVideo", params, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity entity) {
                // The adapter row is removed only when the server reports success, so a refused
                // delete leaves the list unchanged.
                if(entity.isResult()){
                    // Only these two adapter types have their row removed; any other adapter still
                    // gets the success toast but no list change.
                    if(videoAdapter instanceof UploadingVideoAdapter){
                        ((UploadingVideoAdapter) videoAdapter).deleteOneData(video_id);
                    }else if(videoAdapter instanceof UploadedVideoAdapter){
                        ((UploadedVideoAdapter) videoAdapter).deleteOneData(video_id);
                    }
                    Toast.makeText(getContext(), "删除成功！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message, boolean isOnCallback) {
                // Shows the error text that HttpUtil passes in.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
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
