// Replacement for LRecyclerView (jdsjlzx): item clicks of LRecyclerViewAdapter, with the inner adapter's position; not the real library.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
