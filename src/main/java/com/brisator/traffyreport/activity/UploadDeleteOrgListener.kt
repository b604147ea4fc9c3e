/*
 * Click handler that asks the SettingOrgActivity behind the outer listener to upload the
 * organisation deletion.
 */
package com.brisator.traffyreport.activity

import android.view.View

internal class UploadDeleteOrgListener(private val outer: TakeOrgDialogListener) : View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.uploadDeleteOrg()
    }

}
