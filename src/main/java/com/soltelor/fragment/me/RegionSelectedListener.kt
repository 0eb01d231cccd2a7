/*
 * Keeps the city wheel in step with the province wheel. Picking a province index replaces the city
 * adapter with that province's city list.
 */
package com.soltelor.fragment.me

import com.soltelor.bean.Region
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

internal class RegionSelectedListener(private val cityWheel: WheelView, private val regions: List<Region>) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        val city = regions[index].city
        cityWheel.adapter = ArrayWheelAdapter(city)
        // Redraws the wheel so the new list shows at once.
        cityWheel.invalidate()
    }
}
