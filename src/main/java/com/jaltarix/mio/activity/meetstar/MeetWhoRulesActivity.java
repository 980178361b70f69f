/*
 * Displays a fixed block of voting rules text under a title bar whose back icon closes the
 * activity.
 */
package com.jaltarix.mio.activity.meetstar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我想见他 投票规则
 */
@ContentView(R.layout.activity_meet_who_rules)
public class MeetWhoRulesActivity extends BaseActivity {

    @ViewInject(R.id.score_detail)
    private TextView score_context;
    @ViewInject(R.id.score_rule_stitle)
    private TitleView score_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init_title();
        // The rules are hardcoded into the injected TextView: "\n\n" separates paragraphs and
        // "\t\t" indents each numbered item, so changing the rules means editing this string.
        score_context.setText("投票说明：\n\n" +
                "\t\t1.投票为多选，用户可选择一个或多个明星，按提示参与投票；\n\n" +
                "\t\t2.用户需在活动规定的时间内投票，否则视为无效；\n\n" +
                "\t\t3.蜜藕将邀约每期活动得票数前十名的明星之一，前来与粉丝进行现场互动；\n\n" +
                "\t\t4. 禁止一切形式的刷票，刷票票数将会被清零。（“刷票”是指通过不正规手段：如雇用刷票公司，用机器投票，反映为同一时间内票数急剧增加、每张票IP地址相同、投票人信息为空或者全部重复）；\n\n" +
                "\t\t5. 本投票活动的最终解释权归蜜藕APP所有。\n\n");

    }

    /**
     * 初始化头
     */
    private void init_title() {
        score_title.setLeftIcon(R.mipmap.fanhui);
        score_title.setCenterText("投票规则");
        // The back icon only calls finish(), returning to whatever screen opened this page.
        score_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }
}
