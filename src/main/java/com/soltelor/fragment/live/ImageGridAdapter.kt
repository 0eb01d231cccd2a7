/*
 * Fills each grid cell with one image loaded by Glide, with the load scoped to the message
 * adapter's fragment. Each cell also gets a click listener that carries the cell's position.
 * imageCount picks the Glide transform. The images list and the row holder are kept only so the
 * click listener can read them back when it opens the gallery.
 */
package com.soltelor.fragment.live

import android.content.Context
import android.widget.ImageView
import com.library.base.ApiClient
import com.briteno.eyeshotapp.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.base.adapter.CommonAdapter
import com.library.base.adapter.CommonViewHolder
import com.umeng.umzid.pro.CommonViewHolder as RowHolder

class ImageGridAdapter(val messageAdapter: ImageTextMessageAdapter, val imageCount: Int?, val images: List<String>?, val holder: RowHolder, context: Context?, layoutId: Int, data: List<String>?) : CommonAdapter<String>(context, layoutId, data)
{

    override fun convert(viewHolder: CommonViewHolder, item: String, position: Int) {

        var imageView = viewHolder.getView(R.id.image) as ImageView
        // A single image is fitted and several are cropped by Glide; both views use FIT_CENTER.
        if (imageCount != null && imageCount ==1)
        {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(messageAdapter.fragment).load(ApiClient.imgUrl(item)).apply(RequestOptions.fitCenterTransform()).into(imageView)
        }
        else
        {
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(messageAdapter.fragment).load(ApiClient.imgUrl(item)).apply(RequestOptions.centerCropTransform()).into(imageView)
        }


        // A new listener is made on every bind, so the position always matches the cell being
        // shown, even when grid views are recycled.
        viewHolder.setOnClickListener(R.id.image,ImageGridClickListener(this,position))


    }

}
