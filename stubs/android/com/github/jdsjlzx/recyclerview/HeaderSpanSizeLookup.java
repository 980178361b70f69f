// Replacement for LRecyclerView (jdsjlzx): headers and footers of an LRecyclerViewAdapter span the whole grid row; not the real library.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final LRecyclerViewAdapter adapter;
    private final int spanSize;

    public HeaderSpanSizeLookup(LRecyclerViewAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isHeader(position) || adapter.isFooter(position) ? spanSize : 1;
    }
}
