package com.brisator.traffyreport.activity

import android.content.Intent
import android.view.View

import com.brisator.traffyreport.activity.MapMaker

/**
 * The result comes back to the activity under PLACE_PICK_REQUEST_CODE.
 */
internal class OpenMapPickerListener(private val outer: MapSectionHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(outer.activity, MapMaker::class.java)
        outer.activity.startActivityForResult(intent, outer.activity.PLACE_PICK_REQUEST_CODE)
    }

}
