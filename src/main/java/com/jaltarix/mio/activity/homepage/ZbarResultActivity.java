/*
 * Shows a scan result passed in the "result" intent extra as text under a title bar titled "结果",
 * whose back icon closes the screen.
 */
package com.jaltarix.mio.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zbar_result)
public class ZbarResultActivity extends BaseActivity {

    @ViewInject(R.id.zbar_result_text)
    private TextView textView;
    @ViewInject(R.id.zbar_result_title)
    private TitleView zbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and TextView then shows empty
        // text.
        String res = getIntent().getStringExtra("result");
        textView.setText(res);
        // The title is set up after super.onCreate, which injects the views it uses.
        init_title();
    }

    private void init_title() {
        zbar_title.setLeftIcon(R.mipmap.fanhui);
        zbar_title.setCenterText("结果");
        zbar_title.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View v) {
                // Closes this screen and returns to the one that started it.
                finish();
            }
        });
    }
}
