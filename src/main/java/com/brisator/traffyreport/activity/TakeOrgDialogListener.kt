/*
 * Click handler that builds and shows a confirm dialog for deleting the organisation in
 * SettingOrgActivity. The Yes button hands off to UploadDeleteOrgListener, which calls the
 * activity's uploadDeleteOrg, and the No button closes the dialog.
 */
package com.brisator.traffyreport.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

import com.brisator.traffyreport.R

import mehdi.sakout.fancybuttons.FancyButton

internal class TakeOrgDialogListener(val activity: SettingOrgActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.popup_take_org)
        // Touches outside do not close it, so the dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false)
        val tvTitle =
            dialog.findViewById<TextView>(R.id.txt_take_org)
        val tvDetail = dialog.findViewById<TextView>(R.id.txt_take_org_detail)
        val btnNo =
            dialog.findViewById<FancyButton>(R.id.btn_no)
        val btnYes =
            dialog.findViewById<FancyButton>(R.id.btn_yes)
        tvTitle.text = "ลบองค์กร"
        tvDetail.hint = "คุณต้องการจะลบองค์กรใช่หรือไม่"
        btnNo.visibility = View.VISIBLE
        btnYes.visibility = View.VISIBLE
        btnNo.text = "ยกเลิก"
        btnYes.setOnClickListener(UploadDeleteOrgListener(this))
        btnNo.setOnClickListener(DismissDialogListener(dialog))
        // A transparent window background removes the default dialog frame, so only the popup
        // layout shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

}
