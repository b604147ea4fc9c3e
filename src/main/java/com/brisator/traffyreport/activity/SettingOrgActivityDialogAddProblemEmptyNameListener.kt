/*
 * Button handler for the warning shown when the name is empty; it closes the warning and reopens
 * the add-problem dialog.
 */
package com.brisator.traffyreport.activity

import android.content.DialogInterface

internal class SettingOrgActivityDialogAddProblemEmptyNameListener(private val outer: SettingOrgActivityDialogAddProblemListener) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        outer.activity.dialogAddProblem()
    }

}
