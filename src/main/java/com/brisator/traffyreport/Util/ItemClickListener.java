/*
 * Callback for a click on a list item, given the clicked view and its position.
 */
package com.brisator.traffyreport.Util;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int pos);
}
