/* Stand-in for PickerView's IPickerViewData: an option that gives its own text for the wheel. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
