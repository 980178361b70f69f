/*
 * Displays the fixed text of the ranking rules under a title bar whose back icon closes the
 * screen.
 */
package com.jaltarix.mio.activity.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 热度排行规则中心
 */
@ContentView(R.layout.activity_rank_rule)
public class RankRuleActivity extends BaseActivity {
    private static final String TAG = "RankRuleActivity";
    @ViewInject(R.id.rank_rule_stitle)
    private TitleView rank_title;
    @ViewInject(R.id.rank_detail)
    private TextView rank_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init_title();
        // The rules text is set directly in code. Rules are separated by blank lines and indented
        // with tab characters.
        rank_context.setText("明星热搜排名顺序按以下规则综合得出：\n\n\t\t1.粉丝为明星签到一次，该明星可获得2个积分，粉丝可连续为同一明星签到，则该明星获得的积分将每天递增1分，连续签到最高累计**天（粉丝每天可为不同的明星签到，同一明星每人每天只能签到一次）；\n\n\t\t2.粉丝首次关注明星，该明星可获得10个积分（再次关注不计分）；\n\n\t\t3.粉丝每天为明星首次开贴，该明星可获得3个积分；\n\n\t\t4.粉丝在明星话题中跟帖评论，该明星可获得0.5个积分（每天最高累计得3分，同一帖子的评论只加一次分）；\n");
    }

    private void init_title() {
        rank_title.setLeftIcon(R.mipmap.fanhui);
        rank_title.setCenterText("排行规则");
        // The back icon only finishes this activity, which returns to the previous screen.
        rank_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }
}
