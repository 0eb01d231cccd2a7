/*
 * Catch-all row delegate for chat messages: it claims every message and binds nothing.
 */
package com.soltelor.fragment.live

import com.soltelor.R
import com.soltelor.bean.Message
import com.library.base.recyclerview.base.ItemViewDelegate
import com.umeng.umzid.pro.CommonViewHolder

/** A message of a kind the chat does not show: an empty row. */
class FallbackMessageItem : ItemViewDelegate<Message> {
    override fun getItemViewLayoutId(): Int = R.layout.item_live_comment_empty

    /**
     * Accepts every message at any position, so no message is left without a row.
     */
    override fun isForViewType(item: Message, position: Int): Boolean = true

    override fun convert(holder: CommonViewHolder, item: Message, position: Int) {}
}
