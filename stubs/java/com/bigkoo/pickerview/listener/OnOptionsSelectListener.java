// Small replacement for the unavailable Android-PickerView library: the callback of OptionsPickerView's confirm button.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Selected index of each level (0 for a level the picker does not show) and the clicked view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
