// Replacement for LRecyclerView (jdsjlzx): reads and sets the state of the LoadingFooter of an LRecyclerView; not the real library.
package com.github.jdsjlzx.util;

import android.app.Activity;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.LoadingFooter;

public class RecyclerViewStateUtils {

    public static LoadingFooter.State getFooterViewState(LRecyclerView recyclerView) {
        LoadingFooter footer = footer(recyclerView);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    /** Sets the state of a footer already shown. */
    public static void setFooterViewState(LRecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footer(recyclerView);
        if (footer != null) footer.setState(state);
    }

    /**
     * Shows the footer in the given state, adding it if needed, unless the list holds fewer than pageSize items
     * (one page only). The original sets errorListener on the footer for a network-error state no caller uses.
     */
    public static void setFooterViewState(Activity instance, LRecyclerView recyclerView, int pageSize, LoadingFooter.State state,
                                          View.OnClickListener errorListener) {
        if (instance == null || instance.isFinishing() || !(recyclerView.getAdapter() instanceof LRecyclerViewAdapter)) return;
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) recyclerView.getAdapter();
        if (adapter.getInnerAdapter().getItemCount() < pageSize) return;
        LoadingFooter footer = footer(recyclerView);
        if (footer == null) {
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private static LoadingFooter footer(LRecyclerView recyclerView) {
        if (recyclerView.getAdapter() instanceof LRecyclerViewAdapter) {
            for (View view : ((LRecyclerViewAdapter) recyclerView.getAdapter()).getFooterViews()) {
                if (view instanceof LoadingFooter) return (LoadingFooter) view;
            }
        }
        return null;
    }
}
