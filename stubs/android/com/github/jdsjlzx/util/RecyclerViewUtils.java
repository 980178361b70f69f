// Replacement for LRecyclerView (jdsjlzx): adds a header or footer view to an LRecyclerView's adapter; not the real library.
package com.github.jdsjlzx.util;

import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class RecyclerViewUtils {

    /** Adds the header unless the list already has one. */
    public static void setHeaderView(LRecyclerView recyclerView, View view) {
        LRecyclerViewAdapter adapter = adapter(recyclerView);
        if (adapter != null && adapter.getHeaderViewsCount() == 0) adapter.addHeaderView(view);
    }

    /** Adds the footer unless the list already has one. */
    public static void setFooterView(LRecyclerView recyclerView, View view) {
        LRecyclerViewAdapter adapter = adapter(recyclerView);
        if (adapter != null && adapter.getFooterViews().isEmpty()) adapter.addFooterView(view);
    }

    public static void removeFooterView(LRecyclerView recyclerView) {
        LRecyclerViewAdapter adapter = adapter(recyclerView);
        if (adapter != null && !adapter.getFooterViews().isEmpty()) adapter.removeFooterView(adapter.getFooterViews().get(0));
    }

    private static LRecyclerViewAdapter adapter(LRecyclerView recyclerView) {
        return recyclerView.getAdapter() instanceof LRecyclerViewAdapter ? (LRecyclerViewAdapter) recyclerView.getAdapter() : null;
    }
}
