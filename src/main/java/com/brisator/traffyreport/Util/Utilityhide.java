package com.brisator.traffyreport.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utilityhide {
    /**** Sets the ListView height from the measured heights of at most
     **** the first three items, plus the dividers  ****/
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        // With 5 items of 80px and divider 2, this gives 240 + 4 = 244.
        int howmany = 3;

       // Fewer than three items are all measured.
       if(howmany >= listAdapter.getCount()){
            howmany = listAdapter.getCount();

       }

        for (int i = 0; i < howmany; i++) {
                // Each call builds a new view, because no convertView is passed.
                view = listAdapter.getView(i, null, listView);

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each two measured items, none for an empty list
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(howmany - 1, 0));
        listView.setLayoutParams(params);
        listView.requestLayout();


    }
}
