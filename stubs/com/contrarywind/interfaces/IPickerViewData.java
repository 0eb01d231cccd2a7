/* Stand-in for com.contrarywind:wheelview's IPickerViewData (not the real library): an item that
 * names its own text on the wheel. */
package com.contrarywind.interfaces;

public interface IPickerViewData {

    String getPickerViewText();
}
