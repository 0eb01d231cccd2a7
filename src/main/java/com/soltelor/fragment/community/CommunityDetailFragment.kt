/*
 * Shows one community's page: it loads the community's details and a list of articles, then fills
 * in the header, the check-in and follow buttons, a share button, a three-tab post pager and a
 * notice list. createRequest zips the network calls and, as a side effect, stores the community
 * and, when logged in, the user's authorities. onDataLoaded then copies the article list into
 * dataList, and onLoadingStatusChanged wires every view once a load succeeds and hasData holds.
 * Sign-in, follow, share and publish all read or flip flags on the shared community field, so they
 * work only after a successful load. Child screens opened with request codes 1234 and 1222 trigger
 * a refresh when they return RESULT_OK.
 */
package com.soltelor.fragment.community

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.BaseLoadFragment
import com.soltelor.bean.Authority
import com.soltelor.bean.Community
import com.soltelor.bean.CommunityArticle
import com.soltelor.bean.Model
import com.soltelor.dialog.ShareDialog
import com.soltelor.fragment.community.article.detail.CommunityArticleDetailFragment
import com.soltelor.fragment.community.tab2.PublishFragment
import com.soltelor.fragment.login.LoginFragment
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.library.base.AccountUtils
import com.library.base.ApiClient
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.CommonAdapter
import com.library.base.widget.NoScrollerRecyclerView
import com.library.base.dialogplus.LoadingDialog
import com.library.base.toast.ToastUtil
import com.orhanobut.dialogplus.DialogPlus
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.CommonViewHolder
import com.umeng.umzid.pro.PostListFragment
import com.umeng.umzid.pro.RelatedPostListFragment
import com.umeng.umzid.pro.CommunityDetailApi
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import timber.log.Timber

class CommunityDetailFragment : BaseLoadFragment<List<CommunityArticle>>() {
    /**
     * Read from the arguments in onCreate and passed to every request in createRequest; getLong
     * gives 0 when the key is absent, and the field stays null only if there is no arguments
     * bundle.
     */
    private var communityID: Long? = null
    /**
     * Assigned inside the zip functions of createRequest, so it keeps its previous value when a
     * load fails; hasData and every button handler depend on it being non-null.
     */
    private var community: Community? = null
    private var rightTextView: View? = null
    /**
     * The notice list adapter is built over this same list, so refilling it here changes what the
     * next adapter shows.
     */
    private val dataList = ArrayList<CommunityArticle>()
    /**
     * Looked up again on every access; requireView throws if the fragment has no view, so this is
     * only usable between view creation and destruction.
     */
    private val checkin get() = requireView().findViewById<TextView>(R.id.checkin)

    /**
     * Replaces the whole list whether or not this is a refresh; a null data payload leaves the
     * list empty.
     */
    override fun onDataLoaded(result: Model<List<CommunityArticle>>, isRefresh: Boolean) {
        dataList.clear()
        result.data?.let { dataList.addAll(it) }
    }

    override fun getLayoutId(): Int = R.layout.content_community_detail_header

    companion object {

        const val DATA = "data"

        @JvmStatic
        @SuppressLint("CheckResult")
        fun start(communityId: Long, baseFragment: BaseFragment, requestCode: Int = -1) {
            val bundle = Bundle()
            bundle.putLong(DATA, communityId)
            baseFragment.startFragmentForResult(CommonActivity::class.java, CommunityDetailFragment::class.java, bundle, requestCode)
        }
    }

    @SuppressLint("CheckResult")
    private fun signIn() {
        // The local flag short-circuits a repeat tap, so a second request is only sent when the
        // loaded state says the user has not signed in.
        if (community!!.isSignIn) {
            return
        }
        // The loading dialog is dismissed in both the success and the error callback.
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(CommunityDetailApi::class.java)
                .signin(communityID)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers<Model<Any>>())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    loadingDialog.dismiss()

                    // A response that arrives but reports failure shows the server message and
                    // leaves the flag and the button unchanged.
                    if (!model.isSuccess) {
                        ToastUtil.show(this@CommunityDetailFragment, model.message)
                        return@subscribe
                    }
                    // The flag flips only after the server confirms, and the label is chosen by
                    // the same rule onLoadingStatusChanged uses.
                    community?.isSignIn = true
                    checkin.isSelected = community!!.isSignIn
                    checkin.text = if (community!!.isSignIn) "已签到" else "签到"
                    // already signed in, further clicks do nothing
                    checkin.setOnClickListener(View.OnClickListener { })
                    ToastUtil.show(this@CommunityDetailFragment, "签到成功")
                }
                ) { throwable ->
                    Timber.e(throwable)
                    loadingDialog.dismiss()
                    ToastUtil.show(this@CommunityDetailFragment, throwable.message)
                }
    }

    @SuppressLint("CheckResult")
    private fun showOperationDialog() {
        // The menu has a single entry whose label depends on isFavorate, so position 0 is the only
        // case, and it sends the opposite of the current follow state through addFavorite.
        val dialogPlus = DialogPlus.newDialog(hostActivity)
                .setHeader(R.layout.dialog_header)
                .setAdapter(ArrayAdapter<String>(hostActivity, R.layout.dialog_item, R.id.item, arrayOf(if (community!!.isFavorate) "取消关注" else "关注")))
                .setOnItemClickListener { dialog, item, view, position ->
                    dialog.dismiss()
                    when (position) {
                        0 -> {
                            // 关注 or 取消关注
                            addFavorite()
                        }
                    }
                }
                .setFooter(R.layout.dialog_footer)
                .setGravity(Gravity.BOTTOM)
                .setMargin(0, 0, 0, 0)
                .setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
                .create()
        dialogPlus.show()
        // The header and footer are looked up on the created dialog; the footer works as a cancel
        // button that only dismisses.
        dialogPlus.headerView.findViewById<TextView>(R.id.header).text = "选择操作"
        val footer = dialogPlus.footerView.findViewById<TextView>(R.id.footer)
        footer.setOnClickListener { dialogPlus.dismiss() }
    }

    @SuppressLint("CheckResult")
    private fun toggleFollow(textView: TextView) {
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(CommunityDetailApi::class.java)
                .follow(community?.id, !community!!.isFavorate)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers<Model<Any>>())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    loadingDialog.dismiss()

                    if (!model.isSuccess) {
                        ToastUtil.show(this@CommunityDetailFragment, model.message)
                        return@subscribe
                    }
                    community!!.isFavorate = !community!!.isFavorate
                    textView.isSelected = community!!.isFavorate
                    textView.text = if (community!!.isFavorate) "已关注" else "关注"
                    ToastUtil.show(this@CommunityDetailFragment, if (community!!.isFavorate) "关注成功" else "取消关注成功")
                }
                ) { throwable ->
                    Timber.e(throwable)
                    loadingDialog.dismiss()
                    ToastUtil.show(this@CommunityDetailFragment, throwable.message)
                }
    }

    @SuppressLint("CheckResult")
    private fun addFavorite() {
        val loadingDialog = LoadingDialog.show(hostActivity)
        ApiClient.create(CommunityDetailApi::class.java)
                .follow(community?.id, !community!!.isFavorate)
                .subscribeOn(BaseFragment.ioScheduler())
                .compose(BaseFragment.applySchedulers<Model<Any>>())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe({ model ->
                    loadingDialog.dismiss()

                    if (!model.isSuccess) {
                        ToastUtil.show(this@CommunityDetailFragment, model.message)
                        return@subscribe
                    }
                    community!!.isFavorate = !community!!.isFavorate
                    ToastUtil.show(this@CommunityDetailFragment, if (community!!.isFavorate) "关注成功" else "取消关注成功")
                }
                ) { throwable ->
                    Timber.e(throwable)
                    loadingDialog.dismiss()
                    ToastUtil.show(this@CommunityDetailFragment, throwable.message)
                }
    }

    /**
     * Filled only by a logged-in load; it stays empty for a logged-out user, so isOwner then
     * returns false.
     */
    private var mAuthorities: ArrayList<Authority> = arrayListOf()

    /**
     * Returns the owner flag of the first entry whose communityId matches and skips entries with a
     * null communityId. For example, with [{communityId=null}, {communityId=7, owner=true}],
     * isOwner(7) gives true. A matching entry with a null owner throws, and no match gives false.
     */
    private fun isOwner(id: Long): Boolean {
        for (authority in mAuthorities) {
            if (authority.communityId == null) {
                continue
            }
            if (authority.communityId == id) {
                return authority.owner!!
            }
        }
        return false
    }

    private fun setupViewPager(viewPager: ViewPager, tabLayout: TabLayout) {

        // Fixed mode splits the width evenly between the three tabs.
        tabLayout.tabMode = TabLayout.MODE_FIXED

        // The tab count is fixed at 3. Pages 0 and 1 use the same fragment class and differ only
        // by page_type (5 and 4). Page 2 uses another class. community?.id!! throws if the
        // community or its id is missing, so this adapter must only be built after hasData().
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int {
                return 3
            }

            override fun getItem(position: Int): Fragment {
                val fragment: Fragment
                when (position) {
                    0 -> {
                        fragment = PostListFragment()
                        val bundle = Bundle()
                        bundle.putInt(PostListFragment.PAGE_TYPE, 5)
                        bundle.putLong(PostListFragment.COMMUNITY_ID, community?.id!!)
                        // The community travels as a Serializable, so Community has to stay
                        // serializable for these arguments to work.
                        bundle.putSerializable(DATA, community)
                        fragment.setArguments(bundle)
                    }
                    1 -> {
                        fragment = PostListFragment()
                        val bundle = Bundle()
                        bundle.putInt(PostListFragment.PAGE_TYPE, 4)
                        bundle.putLong(PostListFragment.COMMUNITY_ID, community?.id!!)
                        bundle.putSerializable(DATA, community)
                        fragment.setArguments(bundle)
                    }
                    2 -> {
                        fragment = RelatedPostListFragment()
                        val bundle = Bundle()
                        bundle.putSerializable(DATA, community)
                        // Page 2 reuses PostListFragment's key name for the community id.
                        bundle.putLong(PostListFragment.COMMUNITY_ID, community?.id!!)
                        fragment.setArguments(bundle)
                    }
                    else -> fragment = PostListFragment()
                }
                return fragment
            }

            // The titles are indexed the same way as getItem, so the tab order must change in both
            // places together.
            override fun getPageTitle(position: Int): String {
                return when (position) {
                    0 -> "全部内容"
                    1 -> "精华内容"
                    2 -> "相关内容"
                    else -> ""
                }
            }
        }

        // Builds the tabs from the adapter's count and page titles, so it has to run after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * Runs only for a successful load with a non-null community. Each such load rebuilds the pager
     * adapter, images, labels, listeners and notice adapter from the current community and
     * dataList.
     */
    override fun onLoadingStatusChanged(status: LoadingStatus?) {
        if (status === LoadingStatus.SUCCESS) {
            if (hasData()) {
                val viewPager = requireView().findViewById<ViewPager>(R.id.viewpager)
                val tabLayout = requireView().findViewById<TabLayout>(R.id.tabs)
                setupViewPager(viewPager, tabLayout)
                // The background image is center-cropped and the icon is circle-cropped.
                Glide.with(this).load(community!!.communityBgimg).apply(RequestOptions.centerCropTransform()).into(requireView().findViewById(R.id.top_img) as ImageView)
                Glide.with(this).load(community!!.communityIcon).apply(RequestOptions.circleCropTransform()).into(requireView().findViewById(R.id.icon) as ImageView)
                // The description concatenates viewCount and fansCount into one plain span.
                requireView().findViewById<TextView>(com.briteno.eyeshotapp.R.id.description).setText(SpanUtils().append("总浏览量" + community!!.viewCount.toString() + " | 用户数" + community!!.fansCount).create())
                checkin.isSelected = community!!.isSignIn
                checkin.text = if (community!!.isSignIn) "已签到" else "签到"
                // Each successful load sets signIn as the listener again, replacing the no-op set
                // after a sign-in; signIn's early return still blocks a repeat request.
                checkin.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        signIn()
                    }

                })
                val follow = requireView().findViewById<TextView>(com.briteno.eyeshotapp.R.id.follow)
                follow.isSelected = community!!.isFavorate
                follow.text = if (community!!.isFavorate) "已关注" else "关注"
                follow.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The cast holds because this listener is attached to the follow TextView
                        // itself.
                        toggleFollow(v as TextView)
                    }

                })

                requireView().findViewById<View>(R.id.share).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The community name is passed for both of the first two dialog arguments,
                        // followed by the share URL and the icon.
                        ShareDialog(hostActivity, community!!.communityName, community!!.communityName, community!!.shareUrl, community!!.communityIcon).show()
                    }

                })

                // Each row shows the article's postName and opens its detail with request code
                // 1234, so a RESULT_OK return reloads the page.
                val adapter = object : CommonAdapter<CommunityArticle>(hostActivity, R.layout.item_community_notify, dataList) {
                    override fun convert(holder: CommonViewHolder, data: CommunityArticle, position: Int) {
                        holder.setText(R.id.text, data.postName)
                        holder.itemView.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // The article id is unwrapped with !!, so a row whose id is null
                                // throws on tap.
                                CommunityArticleDetailFragment.openFromFragment(data.id!!, this@CommunityDetailFragment, 1234)
                            }

                        })
                    }
                }

                val dividerItemDecoration = DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL)
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.divider)!!)

                // One divider, however often the data reloads.
                if (requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).itemDecorationCount == 0)
                    requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).addItemDecoration(dividerItemDecoration)
                // The layout manager and adapter are replaced on every successful load, unlike the
                // divider, which is added once.
                requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(hostActivity))
                requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).adapter = adapter
            }
        }
    }

    /**
     * Codes 1234 (article detail) and 1222 (publish) both force a refresh; any other code, or any
     * result other than RESULT_OK, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1234) {
                loadData(true)
            }
            if (requestCode == 1222) {
                loadData(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The id comes from the DATA argument written by start.
        communityID = arguments?.getLong(DATA, 0)
    }

    @OnClick(R.id.publish)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.publish -> {
                // A logged-out user is sent to the login screen without a request code, so logging
                // in through this path does not reload this page.
                if (!AccountUtils.isLogin()) {
                    startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
                } else if (community != null) {
                    val bundle = Bundle()
                    bundle.putSerializable("data", community)
                    // Publishing needs a loaded community, because its id picks the is_admin flag
                    // from the authorities fetched while logged in; before that a tap does nothing.
                    bundle.putSerializable("is_admin", isOwner(community!!.id!!))
                    startFragmentForResult(BackgroundActivity::class.java, PublishFragment::class.java, bundle, 1222)
                }
            }
        }
    }

    /**
     * Builds five requests, but only the ones passed to zip are subscribed. zip waits for one item
     * from each source, and an error from any source, or an exception thrown in the combiner,
     * fails the whole load. The returned model is the posts response, which the base class hands
     * to onDataLoaded.
     */
    override fun createRequest(isRefresh: Boolean): Observable<Model<List<CommunityArticle>>> {
        val authorityObservable = ApiClient.create(CommunityDetailApi::class.java).authorities()
        val followObservable = ApiClient.create(CommunityDetailApi::class.java).followState(communityID)
        val communityObservable = ApiClient.create(CommunityDetailApi::class.java).detail(communityID)
        val postsObservable = ApiClient.create(CommunityDetailApi::class.java).posts(communityID)
        val checkinObservable = ApiClient.create(CommunityDetailApi::class.java).signinState(communityID)

        return if (!AccountUtils.isLogin()) {

            // A logged-out load fetches only the details and posts; authorities, follow state and
            // check-in state are neither requested nor changed.
            Observable.zip(communityObservable, postsObservable,
                    object : BiFunction<Model<Community>, Model<List<CommunityArticle>>, Model<List<CommunityArticle>>> {
                        override fun apply(t1: Model<Community>, t2: Model<List<CommunityArticle>>): Model<List<CommunityArticle>> {
                            // If the detail call reports an error, the message becomes an
                            // IllegalStateException and the load fails with community unchanged.
                            // The posts model passes through unchecked here.
                            if (t1.isError) {
                                throw IllegalStateException(t1.message)
                            }
                            community = t1.data
                            return t2
                        }
                    })
        } else {
            // logged-in users also load authorities, follow state and check-in state
            Observable.zip(authorityObservable, followObservable, communityObservable, checkinObservable, postsObservable,
                    object : Function5<Model<List<Authority>>, Model<Boolean>, Model<Community>, Model<Boolean>, Model<List<CommunityArticle>>, Model<List<CommunityArticle>>> {
                        override fun apply(t1: Model<List<Authority>>, t2: Model<Boolean>, t3: Model<Community>, t4: Model<Boolean>, t5: Model<List<CommunityArticle>>): Model<List<CommunityArticle>> {
                            // The four models are checked in order, and the first one that is
                            // unsuccessful supplies the error message; the posts model t5 is
                            // returned without a check.
                            if (!t1.isSuccess) {
                                throw IllegalStateException(t1.message)
                            }
                            if (!t2.isSuccess) {
                                throw IllegalStateException(t2.message)
                            }
                            if (!t3.isSuccess) {
                                throw IllegalStateException(t3.message)
                            }
                            if (!t4.isSuccess) {
                                throw IllegalStateException(t4.message)
                            }
                            // Authorities replace what a previous load held; isOwner stops at the
                            // first matching entry.
                            mAuthorities.clear()
                            mAuthorities.addAll(t1.data)
                            community = t3.data
                            // The follow and check-in booleans from their own endpoints override
                            // whatever the detail response held in those fields.
                            community?.isFavorate = t2.data
                            community?.isSignIn = t4.data
                            return t5
                        }
                    })
        }
    }




    /**
     * Data means a loaded community, not articles, so an empty article list still counts as a
     * successful page.
     */
    override fun hasData(): Boolean {
        return community != null
    }


    /**
     * Screen title shown by the base fragment.
     */
    override fun getTitle(): String {
        return "社群文章列表"
    }

}
