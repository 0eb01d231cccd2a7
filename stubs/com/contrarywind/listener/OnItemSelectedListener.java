/* Stand-in for com.contrarywind:wheelview's OnItemSelectedListener (not the real library). */
package com.contrarywind.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
