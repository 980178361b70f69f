/*
 * Displays the service terms in a WebView under a title bar whose back arrow closes the screen;
 * PreOrderActivity opens it from its terms link.
 */
package com.jaltarix.mio.activity.meetstar;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tiao_kuan)
public class TiaoKuanActivity extends BaseActivity {
    @ViewInject(R.id.tiaokuan_title)
    private TitleView titleView;
    @ViewInject(R.id.tiaokuan_webview)
    private WebView mwebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // JavaScript is turned on before the page loads, so the terms page's scripts can run.
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.loadUrl("http://api.example/Static/webview/clause.html");
    }

    /**
     * Sets the title text and back icon, and makes the back tap finish the activity.
     */
    private void initTitle() {
        titleView.setCenterText("服务条款");
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
    }
}
