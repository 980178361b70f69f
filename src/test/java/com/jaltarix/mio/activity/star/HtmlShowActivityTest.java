/*
 * Checks that HtmlShowActivity shows the title extra and loads the url extra in its WebView.
 */
package com.jaltarix.mio.activity.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlShowActivityTest {
    @Test
    public void showsThePageOfTheUrlUnderItsTitle() {
        HtmlShowActivity activity = Robolectric.buildActivity(HtmlShowActivity.class, new Intent()
                .putExtra("title", "林小雨").putExtra("url", "http://app-service.example/star/1.html")).setup().get();
        assertTrue(Screens.texts(activity.findViewById(R.id.html_show_title)).contains("林小雨"));
        // The html_show_webview container holds the WebView as its first child; Robolectric's
        // shadow records the last url it loaded.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.html_show_webview)).getChildAt(0);
        assertEquals("http://app-service.example/star/1.html", shadowOf(web).getLastLoadedUrl());
    }
}
