package com.jaltarix.mio.activity.my;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.jaltarix.mio.R;
import com.jaltarix.mio.Screens;
import com.jaltarix.mio.ServerRule;

/** The rows of the user-centre lists, found by what they show. */
public class Rows {
    /** The shown row of the list (by id) under root whose texts contain text, or null. */
    public static View row(View root, int listId, String text) {
        // The result is dropped; the call is kept for what it does to the views before their
        // children are read.
        Screens.texts(root);
        ViewGroup list = (ViewGroup) root.findViewById(listId);
        // Only rows the RecyclerView has laid out are its children, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** On a page showing row: a refresh of path that fails ends in the retry, and the retry, answered empty, says 暂无数据. */
    public static void aFailedRefreshEndsAndItsRetryMayFindNothing(ServerRule rule, View page, int listId, String path, String row) throws InterruptedException {
        assertTrue(row, ServerRule.waitFor(() -> row(page, listId, row) != null));
        rule.server.on(path, r -> {
            throw new RuntimeException("down");
        });
        LRecyclerView list = (LRecyclerView) page.findViewById(listId);
        list.setRefreshing(true);
        assertTrue(row, ServerRule.waitFor(() -> Screens.texts(page).contains("加载失败，点击重试")));
        // The refresh must end in the retry, not leave its header spinning.
        assertFalse(row, Screens.texts(list).contains("正在刷新..."));
        rule.server.on(path, r -> "");
        // R.id.loading is the retry view; clicking it asks the path again.
        page.findViewById(R.id.loading).performClick();
        assertTrue(row, ServerRule.waitFor(() -> Screens.texts(page).contains("暂无数据")));
    }

    private static boolean shows(View v, String text) {
        // A hidden view counts as not shown, and so do all its children.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
