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
import androidx.fragment.app.o
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager.widget.ViewPager
import butterknife.OnClick
import com.soltelor.BackgroundActivity
import com.soltelor.R
import com.soltelor.base.BaseDataFragment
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
import com.library.base.ApiManager
import com.library.base.UserSession
import com.library.base.activitys.CommonActivity
import com.library.base.fragments.BaseFragment
import com.library.base.fragments.LoadingStatus
import com.library.base.recyclerview.CommonAdapter
import com.library.base.widget.NoScrollerRecyclerView
import com.trello.rxlifecycle3.android.FragmentEvent
import com.umeng.umzid.pro.am0
import com.umeng.umzid.pro.hm0
import com.umeng.umzid.pro.jf1
import com.umeng.umzid.pro.jm
import com.umeng.umzid.pro.km
import com.umeng.umzid.pro.mq0
import com.umeng.umzid.pro.mz0
import com.umeng.umzid.pro.se
import com.umeng.umzid.pro.tz0
import com.umeng.umzid.pro.ym0
import io.reactivex.z

/**
 * Shows one community: a header with sign-in, follow and share, a list of posts, and three tabs.
 * The list is the loaded data, while the community itself is stored as a side effect of loadData;
 * every handler that uses community!! relies on that load having succeeded.
 */
class CommunityDetailFragment : BaseDataFragment<List<CommunityArticle>>() {
    private var communityID: Long? = null
    private var community: Community? = null
    private var rightTextView: View? = null

    override fun getLayoutId(): Int = R.layout.content_community_detail_header

    companion object {

        /**
         * The same key carries the community id (a Long) into this fragment and the serialized
         * Community into each tab fragment.
         */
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
        // The button is wired only after a successful load, so community is set by then. A second
        // tap after sign-in sends no request.
        if (community!!.isSignIn) {
            return
        }
        val loadingDialog = am0.c(hostActivity)
        ApiManager.create(se::class.java)
                .b(communityID)
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.observeOnMain<Model<Any>>())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5({ model ->
                    loadingDialog.dismiss()

                    if (!model.isSuccess) {
                        hm0.d(this@CommunityDetailFragment, model.message)
                        return@D5
                    }
                    // The flag and button change only after the server confirms, so a failed
                    // request leaves the button as it was.
                    community?.isSignIn = true
                    viewHelper.setSelected(R.id.checkin, community!!.isSignIn)
                    viewHelper.setText(R.id.checkin, if (community!!.isSignIn) "已签到" else "签到")
                    // already signed in, further clicks do nothing
                    viewHelper.setOnClickListener<View>(R.id.checkin, View.OnClickListener { })
                    hm0.d(this@CommunityDetailFragment, "签到成功")
                }
                ) { throwable ->
                    jf1.f(throwable)
                    loadingDialog.dismiss()
                    hm0.d(this@CommunityDetailFragment, throwable.message)
                }
    }

    @SuppressLint("CheckResult")
    private fun showOperationDialog() {
        // The single entry's label follows the current follow state. Position 0 is the only choice
        // and calls addFavorite.
        val dialogPlus = mq0.u(hostActivity)
                .J(R.layout.dialog_header)
                .x(ArrayAdapter<String>(hostActivity, R.layout.dialog_item, R.id.item, arrayOf(if (community!!.isFavorate) "取消关注" else "关注")))
                .R<Any> { dialog, item, view, position ->
                    dialog.l()
                    when (position) {
                        0 -> {
                            // 关注 or 取消关注
                            addFavorite()
                        }
                    }
                }
                .G(R.layout.dialog_footer)
                .I(Gravity.BOTTOM)
                .M(0, 0, 0, 0)
                .B(WindowManager.LayoutParams.WRAP_CONTENT)
                .D(WindowManager.LayoutParams.MATCH_PARENT)
                .a()
        dialogPlus.y()
        (dialogPlus.o().findViewById<View>(R.id.header) as TextView).text = "选择操作"
        val footer = dialogPlus.n().findViewById<View>(R.id.footer) as TextView
        footer.setOnClickListener { dialogPlus.l() }
    }

    @SuppressLint("CheckResult")
    private fun toggleFollow(textView: TextView) {
        val loadingDialog = am0.c(hostActivity)
        ApiManager.create(se::class.java)
                .f(community?.id, !community!!.isFavorate)
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.observeOnMain<Model<Any>>())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5({ model ->
                    loadingDialog.dismiss()

                    if (!model.isSuccess) {
                        hm0.d(this@CommunityDetailFragment, model.message)
                        return@D5
                    }
                    community!!.isFavorate = !community!!.isFavorate
                    textView.isSelected = community!!.isFavorate
                    textView.text = if (community!!.isFavorate) "已关注" else "关注"
                    hm0.d(this@CommunityDetailFragment, if (community!!.isFavorate) "关注成功" else "取消关注成功")
                }
                ) { throwable ->
                    jf1.f(throwable)
                    loadingDialog.dismiss()
                    hm0.d(this@CommunityDetailFragment, throwable.message)
                }
    }

    @SuppressLint("CheckResult")
    private fun addFavorite() {
        val loadingDialog = am0.c(hostActivity)
        // This is the same request as toggleFollow, but only the flag and the toast change; no
        // view is updated here.
        ApiManager.create(se::class.java)
                .f(community?.id, !community!!.isFavorate)
                .N4(BaseFragment.ioScheduler())
                .q0(BaseFragment.observeOnMain<Model<Any>>())
                .q0(bindUntilEvent(FragmentEvent.DESTROY))
                .D5({ model ->
                    loadingDialog.dismiss()

                    if (!model.isSuccess) {
                        hm0.d(this@CommunityDetailFragment, model.message)
                        return@D5
                    }
                    community!!.isFavorate = !community!!.isFavorate
                    hm0.d(this@CommunityDetailFragment, if (community!!.isFavorate) "关注成功" else "取消关注成功")
                }
                ) { throwable ->
                    jf1.f(throwable)
                    loadingDialog.dismiss()
                    hm0.d(this@CommunityDetailFragment, throwable.message)
                }
    }

    private var mAuthorities: ArrayList<Authority> = arrayListOf()

    /**
     * The first authority whose communityId matches decides the result, and entries without a
     * communityId are skipped. No match gives false. A matching entry with a null owner throws.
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

        tabLayout.tabMode = TabLayout.MODE_FIXED

        // The tab count is fixed at 3. Pages 0 and 1 use the same fragment class and differ only
        // by page_type (5 and 4). Page 2 uses another class. community?.id!! throws if the
        // community or its id is missing, so this adapter must only be built after hasCommunity().
        viewPager.adapter = object : o(childFragmentManager) {

            override fun getCount(): Int {
                return 3
            }

            override fun a(position: Int): Fragment {
                val fragment: Fragment
                when (position) {
                    0 -> {
                        fragment = jm()
                        val bundle = Bundle()
                        bundle.putInt("page_type", 5)
                        bundle.putLong("community_id", community?.id!!)
                        bundle.putSerializable(DATA, community)
                        fragment.setArguments(bundle)
                    }
                    1 -> {
                        fragment = jm()
                        val bundle = Bundle()
                        bundle.putInt("page_type", 4)
                        bundle.putLong("community_id", community?.id!!)
                        bundle.putSerializable(DATA, community)
                        fragment.setArguments(bundle)
                    }
                    2 -> {
                        fragment = km()
                        val bundle = Bundle()
                        bundle.putSerializable(DATA, community)
                        bundle.putLong("community_id", community?.id!!)
                        fragment.setArguments(bundle)
                    }
                    else -> fragment = jm()
                }
                return fragment
            }

            override fun getPageTitle(position: Int): String {
                return when (position) {
                    0 -> "全部内容"
                    1 -> "精华内容"
                    2 -> "相关内容"
                    else -> ""
                }
            }
        }

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {})
        tabLayout.setupWithViewPager(viewPager)
    }

    /**
     * The header, tabs and list are built only when a load succeeds and the combiner has stored a
     * community. Otherwise nothing is wired and the header buttons stay inert.
     */
    override fun onLoadStatusChanged(status: LoadingStatus?) {
        if (status === LoadingStatus.SUCCESS) {
            if (hasCommunity()) {
                val viewPager = requireView().findViewById<View>(R.id.viewpager) as ViewPager
                val tabLayout = requireView().findViewById<View>(R.id.tabs) as TabLayout
                setupViewPager(viewPager, tabLayout)
                Glide.with(this).load(community!!.communityBgimg).apply(RequestOptions.b1()).into(viewHelper.getView(R.id.top_img) as ImageView)
                Glide.with(this).load(community!!.communityIcon).apply(RequestOptions.d1()).into(viewHelper.getView(butterknife.R.id.j) as ImageView)
                // For example, viewCount 120 and fansCount 8 read "总浏览量120 | 用户数8".
                viewHelper.setText(com.briteno.eyeshotapp.R.id.description, SpanUtils().append("总浏览量" + community!!.viewCount.toString() + " | 用户数" + community!!.fansCount).create())
                viewHelper.setSelected(R.id.checkin, community!!.isSignIn)
                viewHelper.setText(R.id.checkin, if (community!!.isSignIn) "已签到" else "签到")
                viewHelper.setOnClickListener<View>(R.id.checkin, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        signIn()
                    }

                })
                viewHelper.setSelected(com.briteno.eyeshotapp.R.id.follow, community!!.isFavorate)
                viewHelper.setText(com.briteno.eyeshotapp.R.id.follow, if (community!!.isFavorate) "已关注" else "关注")
                viewHelper.setOnClickListener<View>(com.briteno.eyeshotapp.R.id.follow, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        toggleFollow(v as TextView)
                    }

                })

                viewHelper.setOnClickListener<View>(R.id.share, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ShareDialog(hostActivity, community!!.communityName, community!!.communityName, community!!.shareUrl, community!!.communityIcon).show()
                    }

                })

                // Each row opens the article detail with request code 1234. A RESULT_OK from it
                // triggers a reload in onActivityResult.
                val mAdapter = object : CommonAdapter<CommunityArticle>(hostActivity, R.layout.item_community_notify, dataList) {
                    override fun convert(holder: ym0, data: CommunityArticle, position: Int) {
                        holder.u0(R.id.text, data.postName)
                        holder.a.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                CommunityArticleDetailFragment.start(data.id!!, this@CommunityDetailFragment, 1234)
                            }

                        })
                    }
                }

                val dividerItemDecoration = DividerItemDecoration(hostActivity, DividerItemDecoration.VERTICAL)
                dividerItemDecoration.setDrawable(getDrawableCompat(R.drawable.divider))

                requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).n(dividerItemDecoration)
                requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(hostActivity))
                requireView().findViewById<NoScrollerRecyclerView>(R.id.recycler_view).adapter = mAdapter
            }
        }
    }

    /**
     * Only RESULT_OK from the article detail (1234) or the publish screen (1222) reloads the data.
     * Any other code or result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1234) {
                onLoadingFragmentConfig(true)
            }
            if (requestCode == 1222) {
                onLoadingFragmentConfig(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // Without arguments communityID stays null. Without the key it is 0, and that value is
        // still passed to the requests.
        communityID = bundle?.getLong(DATA, 0)

        onLoadingFragmentConfig(false)
    }

    @OnClick(R.id.publish)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.publish -> {
                if (!UserSession.isLoggedIn()) {
                    startFragment(BackgroundActivity::class.java, LoginFragment::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putSerializable("data", community)
                    // Publishing needs a loaded community, because its id picks the is_admin flag
                    // from the authorities fetched while logged in.
                    bundle.putSerializable("is_admin", isOwner(community!!.id!!))
                    startFragmentForResult(BackgroundActivity::class.java, PublishFragment::class.java, bundle, 1222)
                }
            }
        }
    }

    /**
     * Signed-out users get two requests: the community and its posts. Signed-in users also get
     * authorities, follow state and check-in state. The combiner runs once with one result from
     * each request. Any exception it throws fails the whole load, and in that case no community is
     * stored.
     */
    override fun loadData(isRefresh: Boolean): z<Model<List<CommunityArticle>>> {
        val authorityObservable = ApiManager.create(se::class.java).G()
        val followObervable = ApiManager.create(se::class.java).t(communityID)
        val communityObservable = ApiManager.create(se::class.java).z(communityID)
        val postsObservable = ApiManager.create(se::class.java).v(communityID)
        val checkinObservable = ApiManager.create(se::class.java).A()

        return if (!UserSession.isLoggedIn()) {

            z.V7(communityObservable, postsObservable,
                    object : mz0<Model<Community>, Model<List<CommunityArticle>>, Model<List<CommunityArticle>>> {
                        override fun apply(t1: Model<Community>, t2: Model<List<CommunityArticle>>): Model<List<CommunityArticle>> {
                            // Only the community result is checked here. The posts result is
                            // returned as it arrived.
                            if (t1.isError) {
                                throw IllegalStateException(t1.message)
                            }
                            community = t1.data
                            return t2
                        }
                    })
        } else {
            // logged-in users also load authorities, follow state and check-in state
            z.S7(authorityObservable, followObervable, communityObservable, checkinObservable, postsObservable,
                    object : tz0<Model<List<Authority>>, Model<Boolean>, Model<Community>, Model<Boolean>, Model<List<CommunityArticle>>, Model<List<CommunityArticle>>> {
                        override fun a(t1: Model<List<Authority>>, t2: Model<Boolean>, t3: Model<Community>, t4: Model<Boolean>, t5: Model<List<CommunityArticle>>): Model<List<CommunityArticle>> {
                            // Authorities, follow, community and check-in must all succeed. The
                            // posts result, t5, is returned unchecked.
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
                            // Authorities are appended to what is already held rather than
                            // replacing it, and isOwner stops at the first matching entry.
                            mAuthorities.addAll(t1.data)
                            community = t3.data
                            // The follow and sign-in flags come from their own endpoints and
                            // overwrite whatever the community payload carried.
                            community?.isFavorate = t2.data
                            community?.isSignIn = t4.data
                            return t5
                        }
                    })
        }
    }




    /**
     * This is true only once a loadData combiner has run without throwing and the server returned
     * a non-null community.
     */
    override fun hasCommunity(): Boolean {
        return community != null
    }


    override fun getTitle(): String {
        return "社群文章列表"
    }

}
