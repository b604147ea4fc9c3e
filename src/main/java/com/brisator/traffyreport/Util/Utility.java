/*
 * Static helper that fixes a ListView's height in pixels. The height comes from the adapter's item
 * views, each measured against the list's current width.
 */
package com.brisator.traffyreport.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /**** Sets the ListView height from the measured heights of all items
     **** but the last, plus the dividers  ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // AT_MOST lets each item be at most as wide as the list, so text wraps as it would on
        // screen.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        // Example: with 4 items each 100 px tall and 2 px dividers, items 0 to 2 give 300 px and 3
        // dividers give 6 px, so the height is 306 px.
        for (int i = 0; i < listAdapter.getCount()-1; i++) {
            // A null convertView makes the adapter build a fresh view for each measurement.
            view = listAdapter.getView(i, null, listView);

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));
        listView.setLayoutParams(params);
        listView.requestLayout();

        // Replaces any scroll listener set earlier with one whose callbacks do nothing.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
