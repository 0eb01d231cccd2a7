/*
 * Click listener that forwards any click on its view to the held item's onItemClick.
 */
package com.soltelor.fragment.live

import android.view.View
import com.library.base.recyclerview.item.holder.ItemHolder

class ItemClickListener(private val holder: ItemHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.onItemClick()
    }
}
