/*
 * Callback that receives the index of a newly selected gallery page.
 */
package com.jaltarix.mio.activity.star.gallery;

public interface OnPageSelectListener {
    void select(int position);
}
