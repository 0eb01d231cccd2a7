/*
 * Holds a report reason's fixed title and whether it is ticked, which starts as false.
 */
package com.soltelor.fragment.community

/** One report reason; its title is what is sent. */
class ReportItem(val title: String) {
    var isSelected = false
}
