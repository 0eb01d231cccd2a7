package com.library.base.recyclerview.base;

/**
 * One kind of row in a {@link com.library.base.recyclerview.MultiTypeAdapter}.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(RecyclerViewHolder holder, T item, int position);
}
