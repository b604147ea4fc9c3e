/*
 * On each map touch, asks the enclosing NestedScrollView not to intercept touch events, keeping
 * gestures on the map.
 */
package com.brisator.traffyreport.activity

import androidx.core.widget.NestedScrollView
import com.brisator.traffyreport.Util.MySupportMapFragment

internal class MapTouchScrollLock(private val nestScroll: NestedScrollView)
    : MySupportMapFragment.OnTouchListener {

    override fun onTouch() {
        nestScroll.requestDisallowInterceptTouchEvent(true)
    }

}
