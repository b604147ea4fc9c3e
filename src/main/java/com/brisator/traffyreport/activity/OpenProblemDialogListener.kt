package com.brisator.traffyreport.activity

import android.view.View

/**
 * Opens the activity's problem selection dialog.
 */
internal class OpenProblemDialogListener(private val outer: MapSectionHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.dialogAddProblem()
    }

}
