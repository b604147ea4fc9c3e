/*
 * Click handler that closes the dialog it was built with, whichever view is tapped.
 */
package com.brisator.traffyreport.activity

import android.app.Dialog
import android.view.View

internal class DismissDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
