/*
 * Shows the user's followed stars as a horizontal row of avatars inside a dialog. It has a
 * checkbox that switches to unfollow mode and shows a marker on each item, and a button that opens
 * CareStarActivity. updateData builds the row from a map of CareStar entries. In normal mode,
 * tapping an item posts an "updateStarAll" UpdateDataEvent with that star id and closes the
 * dialog; in unfollow mode it calls unFollow. unFollow posts to the server, and on success updates
 * the cache and the row, may switch the current star, and posts UPDATESTAR so CareStarActivity
 * reloads. The row stays empty until updateData is called after construction.
 */
package com.jaltarix.mio.activity.star;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltarix.mio.R;
import com.jaltarix.mio.activity.star.video.UpdateDataEvent;
import com.jaltarix.mio.base.HttpEntity;
import com.jaltarix.mio.model.star.CareStar;
import com.jaltarix.mio.util.CacheUtil;
import com.jaltarix.mio.util.HttpUtil;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.ToastUtil;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class ChangeStarDialog extends Dialog {

    private Context context;
    private RelativeLayout root_layout;
    private HorizontalScrollView h_scrollView;
    private LinearLayout ll_focused_stars;
    private CheckBox cancel_focus, add_focus;
    /**
     * This holds the map from the most recent updateData call. unFollow looks entries up in it by
     * star id, so the map is expected to be keyed by star id.
     */
    private HashMap<Integer, CareStar> careMap;
    /**
     * This collects every item's tag_min marker so the checkbox can show or hide all of them at
     * once.
     */
    private List<ImageView> viewList = new ArrayList<ImageView>();
    /**
     * This maps a star id to its item view, so unFollow can remove the right view from the row.
     */
    private HashMap<Integer, View> itemMap = new HashMap<Integer, View>();
    /**
     * This mirrors the cancel_focus checkbox; item clicks read it to decide between switching and
     * unfollowing.
     */
    private boolean isCancel;

    public ChangeStarDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    private void initView() {
        View bottomView = View.inflate(context, R.layout.change_focused_star, null);
        root_layout = (RelativeLayout) bottomView.findViewById(R.id.root_layout);
        h_scrollView = (HorizontalScrollView) bottomView.findViewById(R.id.h_scrollView);
        ll_focused_stars = (LinearLayout) bottomView.findViewById(R.id.ll_focused_stars);
        cancel_focus = (CheckBox) bottomView.findViewById(R.id.cancel_focus);
        add_focus = (CheckBox) bottomView.findViewById(R.id.add_focus);
        setContentView(bottomView);

        // 初始化监听
        initListener();
    }

    /**
     * With isClear true the row, markers and view map are rebuilt from scratch; with false, the
     * new items are appended after the existing ones.
     */
    public void updateData(HashMap<Integer, CareStar> careMap, boolean isClear) {
        if (isClear) {
            ll_focused_stars.removeAllViews();
            itemMap.clear();
            viewList.clear();
        }
        this.careMap = careMap;
        for (final int i : careMap.keySet()) {
            View starView = View.inflate(context, R.layout.item_focus_star_head, null);;
            RoundImageView focus_star_avatar = (RoundImageView) starView.findViewById(R.id.focus_star_avatar);
            FrameLayout rl_star_head = (FrameLayout) starView.findViewById(R.id.rl_star_head);
            TextView star_name = (TextView) starView.findViewById(R.id.star_name);
            ImageView tag_min = (ImageView) starView.findViewById(R.id.tag_min);

            // 设置tag
            focus_star_avatar.setTag(String.valueOf(careMap.get(i).getStar_id()));
            // The click handler casts this tag back to int, so it must stay an Integer rather than
            // the String set on the avatar.
            rl_star_head.setTag(careMap.get(i).getStar_id());
            viewList.add(tag_min);

            XutilsImageUtil.display(focus_star_avatar, MD5.geturl(careMap.get(i).getHead_pic()));
            star_name.setText(careMap.get(i).getStarname());
            rl_star_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCancel) {
                        // 取消关注
                        if (CacheUtil.getFollowStar(context).size() == 1) {
                            ToastUtil.showToast(context, "至少关注一个明星");
                        } else {
                            unFollow((int) v.getTag());
                        }
                    } else {
                        // In normal mode the tapped star's id is sent as a string, and the dialog
                        // closes.
                        EventBus.getDefault().post(new UpdateDataEvent("updateStarAll", String.valueOf(v.getTag())));
                        ChangeStarDialog.this.dismiss();
                    }
                }
            });

            itemMap.put(careMap.get(i).getStar_id(), starView);
            ll_focused_stars.addView(starView);
        }
    }

    private void initListener() {
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeStarDialog.this.dismiss();
            }
        });

        cancel_focus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This shows the markers when unfollow mode is turned on and hides them when it is
                // turned off.
                isCancel = isChecked;
                if (isChecked) {
                    for (ImageView view : viewList) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    for (ImageView view : viewList) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });

        add_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the follow screen to add more stars and closes the dialog.
                context.startActivity(new Intent(context, CareStarActivity.class));
                ChangeStarDialog.this.dismiss();
            }
        });
    }

    /**
     * The request sends the cached user id, the star id as a string and the cached pass10 value.
     */
    private void unFollow(final int star_id) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("wpuser_id", CacheUtil.getUserId(context));
        hashMap.put("star_id", star_id + "");
        hashMap.put("pass10", CacheUtil.getPassword10(context));
        HttpUtil.postRequest("https://app-service.example/Auth.wp/Star/unfollowStar", hashMap, new HttpUtil.HttpResponseListener() {
            @Override
            public void onSuccess(HttpEntity result) {
                if (result.isResult()) {
                    // The star is removed from the cache first, so the getFirstFollowStar call
                    // below picks from the stars that are still followed.
                    CacheUtil.deleteFollowStar(context, careMap.get(star_id));
                    ll_focused_stars.removeView(itemMap.get(star_id));
                    Toast.makeText(context, "取消成功！", Toast.LENGTH_SHORT).show();

                    // If the removed star was the last one viewed, the app switches to the first
                    // remaining followed star.
                    if (String.valueOf(star_id).equals(CacheUtil.getLastStar(context))) {
                        EventBus.getDefault().post(new UpdateDataEvent("updateStarAll", String.valueOf(CacheUtil.getFirstFollowStar(context).getStar_id())));
                    }

                    // A CareStarActivity that is registered reloads its list when it receives
                    // this.
                    EventBus.getDefault().post(new UpdateDataEvent(CareStarActivity.UPDATESTAR, null));
                } else {
                    Toast.makeText(context, "取消失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg, boolean isOnCallback) {
                // Network or request errors show only a toast; the row and cache stay as they
                // were.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
