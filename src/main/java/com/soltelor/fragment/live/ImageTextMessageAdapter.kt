/*
 * Renders live-post rows that show text and images. It claims messages whose parsed detail has
 * send type 1, then fills in the time, sender name, an optional picture caption and an image grid.
 * convert reads the messageDetialTW that isForViewType parses and caches. Each bind builds a fresh
 * ImageGridAdapter from this adapter, the row holder and the split image list.
 */
package com.soltelor.fragment.live

import android.widget.GridView
import com.soltelor.bean.Message
import com.soltelor.bean.MessageDetailTW
import com.briteno.eyeshotapp.R
import com.library.base.ApiClient
import com.library.base.recyclerview.base.ItemViewDelegate
import com.umeng.umzid.pro.CommonViewHolder

class ImageTextMessageAdapter(val fragment: LiveGraphicFragment) :
    ItemViewDelegate<Message> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_tw_image
    }

    override fun isForViewType(item: Message, pos: Int): Boolean {
        // The msg JSON is parsed only once per item and stored on it, so later type checks and
        // convert reuse that object.
        if (item.messageDetialTW == null) {
            item.messageDetialTW = ApiClient.getGson().fromJson(item.msg, MessageDetailTW::class.java)
        }

        val twSendType = item.messageDetialTW?.twSendType
        // A null or missing twSendType gives false, so the message falls through to other
        // delegates.
        return (twSendType != null) and (1 == twSendType)
    }



    override fun convert(holder: CommonViewHolder, t: Message, pos: Int) {

        holder.setText(R.id.time, t.messageDetialTW?.editTime)

        holder.setText(R.id.content, t.messageDetialTW?.sendTwName)
        if (t.messageDetialTW?.content?.picContent.isNullOrEmpty()){
            holder.setVisible(R.id.picContent,false)
        }else{
            holder.setVisible(R.id.picContent,true)
            holder.setText(R.id.picContent,t.messageDetialTW?.content?.picContent)
        }

        if (t.messageDetialTW?.twImg.isNullOrBlank()){
                holder.setVisible(R.id.gridview,false)
        }else{
            holder.setVisible(R.id.gridview,true)
            // twImg is a comma-separated list and is not blank here, so split yields at least one
            // entry; for example, "a,b,c" gives three images and three columns.
            val images = t.messageDetialTW?.twImg?.split(",")

            val count =  images?.size

            val gridView = holder.getView(R.id.gridview) as GridView

            // Column count follows the number of images
            if (count != null)
            {
                if (count ==1)
                {
                    gridView.numColumns = 1
                }
                else if (count ==2 || count ==4)
                {
                    gridView.numColumns = 2

                }
                else if (count ==3 || count ==5 || count ==6)
                {
                    gridView.numColumns = 3
                }
                else if (count >= 7)
                {
                    // Seven or more images stay at three columns, so the extra images wrap into
                    // further rows.
                    gridView.numColumns = 3
                }
            }

            (holder.setAdapter(
                    R.id.gridview,
                    ImageGridAdapter(this, count, images, holder, fragment.context, R.layout.item_grid_image_tw, images)
            ))



        }

    }

}
