/*
 * Click handler that opens CreateOrgActivity's dialog for adding a problem.
 */
package com.brisator.traffyreport.activity

import android.view.View

internal class OpenProblemDialogListener(private val activity: CreateOrgActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.dialogAddProblem()
    }

}
