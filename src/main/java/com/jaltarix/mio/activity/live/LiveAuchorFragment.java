/*
 * Shows an anchor's avatar, name and intro from a LiveDetail in a layout that xUtils injects from
 * annotations. The detail is handed in through setLiveDetail before the view exists and is applied
 * in onViewCreated.
 */
package com.jaltarix.mio.activity.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseFragment;
import com.jaltarix.mio.model.homepage.LiveDetail;
import com.jaltarix.mio.util.MD5;
import com.jaltarix.mio.util.XutilsImageUtil;
import com.jaltarix.mio.view.RoundImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("ValidFragment")
@ContentView(R.layout.fragment_live_auchor)
public class LiveAuchorFragment extends BaseFragment {

    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.head_iv)
    private RoundImageView head_iv;
    @ViewInject(R.id.category_tv)
    private TextView category_tv;
    private LiveDetail liveDetail;

    public void setLiveDetail(LiveDetail liveDetail) {
        this.liveDetail = liveDetail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If setLiveDetail was not called first, the views stay blank until initData is called
        // directly.
        if (liveDetail != null) {
            initData(liveDetail);
        }
    }

    /**
     * Needs the injected views, so it only works once the view has been created; category_tv is
     * filled with the intro text.
     */
    public void initData(LiveDetail liveDetail) {
        XutilsImageUtil.display(head_iv, MD5.geturl(liveDetail.getHead_pic()));
        name_tv.setText(liveDetail.getAdminname());
        category_tv.setText(liveDetail.getIntro());
    }


}
