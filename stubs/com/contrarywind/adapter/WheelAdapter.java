/* Stand-in for com.contrarywind:wheelview's WheelAdapter (not the real library). */
package com.contrarywind.adapter;

/**
 * Unlike the real interface, this one has no indexOf method.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
