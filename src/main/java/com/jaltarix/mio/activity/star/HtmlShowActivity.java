/*
 * An Activity that shows a page in the SDK WebView, reading "title" and "url" from its launch
 * Intent after BaseActivity has injected the annotated views. The back icon closes the screen at
 * once. The system back key first steps back through the WebView's own history and finishes only
 * when there is nothing left to go back to.
 */
package com.jaltarix.mio.activity.star;

import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jaltarix.mio.R;
import com.jaltarix.mio.base.BaseActivity;
import com.jaltarix.mio.view.TitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页展示：显示传入的 title 和 url
 */
@ContentView(R.layout.activity_html_show)
public class HtmlShowActivity extends BaseActivity {
    @ViewInject(R.id.html_show_title)
    private TitleView titleView;
    @ViewInject(R.id.html_show_webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setCenterText(getIntent().getStringExtra("title"));
        titleView.setLeftIcon(R.mipmap.fanhui);
        titleView.setLeftIvListener(new TitleView.LeftIvClickListener() {
            @Override
            public void click(View view) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps link clicks inside this WebView, which builds the history that
        // onBackPressed steps through.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
