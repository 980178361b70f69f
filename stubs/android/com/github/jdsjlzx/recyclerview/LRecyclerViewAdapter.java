// Replacement for LRecyclerView (jdsjlzx): wraps the inner adapter with the refresh header, header views and footer views,
// and reports item clicks with the inner adapter's position; not the real library.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    // every header and footer view ever added: Integer.MIN_VALUE + its index is its view type
    private final List<View> typed = new ArrayList<>();
    private View refreshHeader;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + offset(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + offset(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + offset(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshHeader(View view) {
        refreshHeader = view;
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        footers.remove(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    public List<View> getFooterViews() {
        return footers;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        notifyDataSetChanged();
    }

    /** The refresh header or a header view. */
    public boolean isHeader(int position) {
        return position < offset();
    }

    public boolean isFooter(int position) {
        return position >= offset() + inner.getItemCount();
    }

    private int offset() {
        return headers.size() + (refreshHeader == null ? 0 : 1);
    }

    private View extraView(int position) {
        int first = refreshHeader == null ? 0 : 1;
        if (position < first) return refreshHeader;
        if (position < offset()) return headers.get(position - first);
        return isFooter(position) ? footers.get(position - offset() - inner.getItemCount()) : null;
    }

    @Override
    public int getItemCount() {
        return offset() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        View view = extraView(position);
        if (view == null) return inner.getItemViewType(position - offset());
        if (!typed.contains(view)) typed.add(view);
        return Integer.MIN_VALUE + typed.indexOf(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= Integer.MIN_VALUE + typed.size()) return inner.onCreateViewHolder(parent, viewType);
        View view = typed.get(viewType - Integer.MIN_VALUE);
        // a header or footer inflated without a parent spans the list's width
        if (view.getLayoutParams() == null) view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) return;
        final int innerPosition = position - offset();
        inner.onBindViewHolder(holder, innerPosition);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, innerPosition);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(v, innerPosition);
                    return true;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager
                && ((GridLayoutManager) manager).getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new HeaderSpanSizeLookup(this, ((GridLayoutManager) manager).getSpanCount()));
        }
        inner.onAttachedToRecyclerView(recyclerView);
    }
}
