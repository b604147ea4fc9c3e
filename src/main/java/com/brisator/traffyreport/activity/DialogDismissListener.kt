/*
 * A single shared dialog button listener that dismisses the dialog whichever button is pressed.
 */
package com.brisator.traffyreport.activity

import android.content.DialogInterface

//DismissListener
internal object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
