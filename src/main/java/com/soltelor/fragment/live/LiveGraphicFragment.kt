/*
 * Lists a room's image-text posts. When the view is made, the first page is fetched from the
 * server. Later posts arrive through the activity's shared LiveViewModel and are put on top. Both
 * paths change the same mData list that the adapter reads, each followed by the matching notify
 * call. showGallery opens a post's pictures full screen, animating from the tapped thumbnail.
 */
package com.soltelor.fragment.live

import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.library.base.ApiClient
import com.library.base.fragments.BaseFragment
import com.library.base.recyclerview.MultiItemTypeAdapter
import com.soltelor.R
import com.soltelor.bean.LiveDetail
import com.soltelor.bean.Message
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.BeiJingApi
import media.image.viewer.ImageViewer
import media.image.viewer.loader.ImageLoader

/** 图文直播: the room's image-text posts, newest first; new ones arrive over the room's MQTT. */
class LiveGraphicFragment : BaseFragment() {

    /**
     * Backing list shared with the adapter; index 0 holds the newest post.
     */
    private val mData: MutableList<Message> = ArrayList()

    override fun getLayoutId(): Int = R.layout.content_live_graphic

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The room arrives in the arguments under LiveCommentFragment.LIVEDATA; its id, plus a
        // fixed suffix, keys the message request.
        val live = arguments?.getSerializable(LiveCommentFragment.LIVEDATA) as LiveDetail?
        val list = view.findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = MultiItemTypeAdapter(requireContext(), mData)
                .addItemViewDelegate(ImageTextMessageAdapter(this))
                .addItemViewDelegate(FallbackMessageItem())
        // The request is bound to DESTROY_VIEW, so its answer never touches the list of a
        // destroyed view. Errors are ignored and leave the list unchanged.
        ApiClient.create(BeiJingApi::class.java)
                .messages(live?.id.toString() + "TWTG", 0, 20)
                .subscribeOn(ioScheduler())
                .compose(applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe({
                    if (it.isSuccess && it.data != null) {
                        mData.addAll(it.data)
                        list.adapter?.notifyDataSetChanged()
                    }
                }, {})
        // Pushed posts are observed with the view's lifecycle and inserted at the top, then the
        // list scrolls there so the newest is visible.
        ViewModelProvider(requireActivity()).get(LiveViewModel::class.java).twMessage?.observe(viewLifecycleOwner, Observer {
            mData.add(0, it)
            list.adapter?.notifyItemInserted(0)
            list.scrollToPosition(0)
        })
    }

    companion object {
        /** Opens the pictures of a post at the tapped one. */
        @JvmStatic
        fun showGallery(fragment: LiveGraphicFragment, images: ArrayList<String>, position: Int, imageId: Int, grid: AbsListView) {
            ImageViewer.Builder(fragment.requireContext(), images, object : ImageLoader<String> {
                override fun loadImage(imageView: ImageView, url: String) {
                    Glide.with(fragment).load(url).into(imageView)
                }
            }).withStartPosition(position)
                    .withTransitionFrom(grid.getChildAt(position - grid.firstVisiblePosition)?.findViewById(imageId))
                    .show(true)
        }
    }
}
