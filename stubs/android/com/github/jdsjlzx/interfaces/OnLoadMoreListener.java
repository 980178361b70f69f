// Replacement for LRecyclerView (jdsjlzx): called by LRecyclerView when the list is scrolled to its last item; not the real library.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
