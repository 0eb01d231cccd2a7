/*
 * Lists the communities a user follows and opens one when its row is tapped. createRequest builds
 * the fetch, and createAdapter draws each Community through this package's CommonViewHolder. start
 * puts the user id in the arguments and shows the fragment in a CommonActivity.
 */
package com.umeng.umzid.pro

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.library.base.ApiClient
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.recyclerview.CommonAdapter
import com.soltelor.R
import com.soltelor.base.CommonUnPageListFragment
import com.soltelor.bean.Community
import com.soltelor.bean.Model
import com.soltelor.fragment.community.CommunityDetailFragment
import io.reactivex.Observable

/** The communities a user follows (all for user 0); a row opens the community. */
class FollowedCommunityListFragment : CommonUnPageListFragment<Community>() {
    override fun getTitle() = "星球"

    override fun createAdapter(): RecyclerView.Adapter<*> = object : CommonAdapter<Community>(hostActivity, R.layout.item_community_list, items) {
        override fun convert(holder: CommonViewHolder, data: Community, position: Int) {
            holder.setText(R.id.text, data.communityName)
            // Glide.with the fragment ties the load to the fragment's lifecycle, and the icon is
            // cropped to a circle.
            Glide.with(this@FollowedCommunityListFragment).load(data.communityIcon).apply(RequestOptions.circleCropTransform()).into(holder.getView(R.id.icon) as ImageView)
            // The !! throws NullPointerException on tap if a community has no id.
            holder.itemView.setOnClickListener { CommunityDetailFragment.start(data.id!!, this@FollowedCommunityListFragment) }
        }
    }

    override fun createRequest(isRefresh: Boolean): Observable<Model<List<Community>>> =
            ApiClient.create(CommunityApi::class.java).communities(arguments?.getLong(USER_ID) ?: 0)

    companion object {
        const val USER_ID = "user_id"

        @JvmStatic
        fun start(userId: Long, fragment: BaseFragment) {
            val args = Bundle()
            args.putLong(USER_ID, userId)
            fragment.startFragment(CommonActivity::class.java, FollowedCommunityListFragment::class.java, args)
        }
    }
}
