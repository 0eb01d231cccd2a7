/*
 * When a grid image is clicked, builds full URLs for every image in the message and hands them to
 * showGallery. The clicked position and the row's grid view go with them.
 */
package com.soltelor.fragment.live

import android.view.View
import android.widget.AbsListView
import com.library.base.ApiClient
import com.briteno.eyeshotapp.R

class ImageGridClickListener(private val adapter: ImageGridAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        val urls = arrayListOf<String>()
        adapter.images?.forEach {
            urls.add(ApiClient.imgUrl(it))
        }
        LiveGraphicFragment.showGallery(adapter.messageAdapter.fragment,urls,position,R.id.image,adapter.holder.getView(R.id.gridview) as AbsListView)
    }
}
