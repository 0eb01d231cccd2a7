/*
 * Plain holder for one pay channel row; both fields start as null until set.
 */
package com.soltelor.fragment.detail

/** A pay channel in the pay sheet: its name and icon. */
class PayItem {
    var name: String? = null
    var icon: Int? = null
}
