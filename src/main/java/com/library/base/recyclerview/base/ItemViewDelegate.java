/*
 * One row kind: its layout, which items it takes, and how it fills a row.
 */
package com.library.base.recyclerview.base;

import com.umeng.umzid.pro.CommonViewHolder;

/** One kind of row of a {@link com.library.base.recyclerview.MultiItemTypeAdapter}. */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(CommonViewHolder holder, T t, int position);
}
