// Replacement for baseAdapter (hongyangAndroid): one item layout of a MultiItemTypeAdapter; not the real library.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
