package com.brisator.traffyreport.activity

import android.view.View

/**
 * Leaves the screen without saving anything here.
 */
internal class FinishActivityListener(private val outer: MapSectionHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.finish()
    }

}
