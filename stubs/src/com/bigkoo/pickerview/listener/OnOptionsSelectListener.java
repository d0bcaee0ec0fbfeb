/* Stand-in for PickerView's OnOptionsSelectListener: the positions chosen on the option wheels when confirmed. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
