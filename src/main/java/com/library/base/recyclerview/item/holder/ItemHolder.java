/*
 * Rows implement onItemClick, called with no arguments when tapped.
 */
package com.library.base.recyclerview.item.holder;

/** A row that reacts to a tap on itself. */
public interface ItemHolder {
    void onItemClick();
}
