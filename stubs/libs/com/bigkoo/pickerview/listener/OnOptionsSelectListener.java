// Stand-in for com.bigkoo.pickerview's listener (not served by any registry reached here).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * The chosen index of each column (0 for a column not shown).
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
