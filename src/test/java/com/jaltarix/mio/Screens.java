package com.jaltarix.mio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltarix.mio.util.ACache;
import com.jaltarix.mio.util.SHA;

import org.robolectric.RuntimeEnvironment;

/** What the screens' tests share: a logged-in user 1 of the stand-in, and the texts a view tree shows. */
public class Screens {
    /**
     * Writes the cache keys the app checks for a session. The password is the SHA-1 of 123456, the
     * one AppLauncher signs in with.
     */
    public static void login() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("wpuser_id", "1");
        cache.put("isLogin", "true");
        cache.put("password", SHA.getSHA1("123456"));
    }

    /** Clicks a view bound with xUtils' @Event, which drops a click within 300 ms of the last one in the process. */
    public static void click(View v) throws InterruptedException {
        // Sleeping before the click rather than after keeps every click more than 300 ms from the
        // previous one, wherever that came from.
        Thread.sleep(300);
        v.performClick();
    }

    /** The texts of every shown TextView under v, laying it out first (RecyclerViews add their rows on layout). */
    public static String texts(View v) {
        // 4000 px high, so a list lays out far more rows than a phone screen shows.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    /** Lays the screen out at phone size and lets the list come to rest on its last row (load-more). */
    public static void scrollToEnd(View root, RecyclerView list) {
        scrollToEnd(root, list, 800);
    }

    /** As scrollToEnd on a screen height px high (a small one, that a page doesn't fit). */
    public static void scrollToEnd(View root, RecyclerView list, int height) {
        // The first pass lays the list out and then asks for its last row. The second layout
        // carries that scroll out.
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, height);
            if (i == 0) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        // Reporting the scroll as settled, after the list rests on its last row.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Lays the screen out at phone size and scrolls it from the top to the bottom (where it loads more). */
    public static void scrollToBottom(View root, ScrollView scroll) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Going to the top first makes the second call a real move, so scroll listeners fire even
        // if the view already sat at the bottom. 100000 is clamped to the content's end.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
