/*
 * Click handler that asks the list's load-more state to fetch the next page again.
 */
package com.soltelor.fragment.live

import android.view.View
import com.umeng.umzid.pro.AdapterWrapper

/** A tap on the failed footer loads the page again. */
class LoadMoreClickListener(private val more: AdapterWrapper.LoadMoreState) : View.OnClickListener {
    override fun onClick(v: View?) {
        more.loadMore()
    }
}
