/*
 * Button handler for the warning shown when no problem type is selected; it closes the warning and
 * reopens the add-problem dialog.
 */
package com.brisator.traffyreport.activity

import android.content.DialogInterface

internal class SettingOrgActivityDialogAddProblemEmptyTypeListener(private val outer: SettingOrgActivityDialogAddProblemListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        outer.activity.dialogAddProblem()
    }

}
