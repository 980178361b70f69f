// Replacement for LRecyclerView (jdsjlzx): called by LRecyclerView on pull-to-refresh and setRefreshing(true); not the real library.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
