package com.soltelor.fragment.me

import com.soltelor.bean.Region
import com.contrarywind.view.WheelView

internal class RegionSelectedListener(private val cityWheel: WheelView, private val regions: List<Region>) : e.b.c.b_2 {
    /**
     * Loads the chosen province's cities so the city index stays within that list.
     */
    override fun a(index: Int) {
        val city = regions[index].city
        cityWheel.adapter = e.a.a.c.a_2(city)
        cityWheel.invalidate()
    }
}
