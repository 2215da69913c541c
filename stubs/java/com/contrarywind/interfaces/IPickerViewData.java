// Small replacement for the unavailable Android-PickerView wheel data interface: the text OptionsPickerView shows for an item.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
