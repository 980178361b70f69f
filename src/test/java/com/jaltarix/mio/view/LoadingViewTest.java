/*
 * Runs LoadingView and BaseView under Robolectric through the loading, failed, empty and finished
 * states. Each step reads the loading_pb bar and the loading_tv text, and counts listener calls to
 * show that a click retries only after a failure. BaseView is driven by state names, so the second
 * test ties each name to the same text the first test checks.
 */
package com.jaltarix.mio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jaltarix.mio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the views get a themed
        // context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(LoadingView view) {
        return ((TextView) view.findViewById(R.id.loading_tv)).getText().toString();
    }

    @Test
    public void showsEachStateAndRetriesOnlyWhenFailed() {
        LoadingView loading = new LoadingView(activity);
        AtomicInteger retries = new AtomicInteger();
        loading.setOnClickListener(v -> retries.incrementAndGet());

        loading.setOnLoad();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.loading_pb).getVisibility());
        assertEquals("加载中...", text(loading));
        // performClick gives false when no click listener ran, so a tap while loading does
        // nothing.
        assertFalse(loading.performClick());

        loading.setLoadFail();
        assertEquals(View.GONE, loading.findViewById(R.id.loading_pb).getVisibility());
        assertEquals("加载失败，点击重试", text(loading));
        loading.performClick();
        assertEquals(1, retries.get());

        loading.setLoadNull();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("暂无数据", text(loading));
        // A tap on the empty state must not retry, so the count from the failed state stays at 1.
        loading.performClick();
        assertEquals(1, retries.get());

        loading.setLoadingFinish();
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void baseViewMapsTheScreensStateNames() {
        BaseView baseView = new BaseView(activity);
        AtomicInteger reloads = new AtomicInteger();
        baseView.setOverLoadListener(reloads::incrementAndGet);

        baseView.setState("FAILTRUE", -1);
        // A click after the failed state calls the reload listener once and shows the same retry
        // text as LoadingView.
        baseView.performClick();
        assertEquals(1, reloads.get());
        assertEquals("加载失败，点击重试", text(baseView));

        baseView.setState("EMPTY", -1);
        assertEquals("暂无数据", text(baseView));
        baseView.setState("LOADING", -1);
        assertEquals("加载中...", text(baseView));
        baseView.setState("NOMAL", -1);
        assertEquals(View.GONE, baseView.getVisibility());
    }
}
