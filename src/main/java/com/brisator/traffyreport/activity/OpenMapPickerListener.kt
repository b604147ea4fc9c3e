/*
 * Click handler that opens MapMaker so the user can pick a place.
 */
package com.brisator.traffyreport.activity

import android.content.Intent
import android.view.View

import com.brisator.traffyreport.activity.MapMaker

internal class OpenMapPickerListener(private val activity: CreateOrgActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, MapMaker::class.java)
        // The activity's result handler gets the picked place and can tell this request apart by
        // PLACE_PICK_REQUEST_CODE.
        activity.startActivityForResult(intent, activity.PLACE_PICK_REQUEST_CODE)
    }

}
