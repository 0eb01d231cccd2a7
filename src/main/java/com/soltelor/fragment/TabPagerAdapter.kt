/*
 * Keeps two parallel lists, one of titles and one of fragments, so the page count, the pages and
 * the tab titles all come from the same index.
 */
package com.soltelor.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.umeng.umzid.pro.BaseFragmentPagerAdapter

/** Pages added with their tab titles, in order. */
class TabPagerAdapter(fm: FragmentManager) : BaseFragmentPagerAdapter(fm) {
    private val titles = ArrayList<String>()
    private val pages = ArrayList<Fragment>()

    /**
     * Adds to both lists together, which keeps title i paired with page i.
     */
    fun addPage(title: String, page: Fragment) {
        titles.add(title)
        pages.add(page)
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
