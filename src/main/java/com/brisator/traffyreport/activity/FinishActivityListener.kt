/*
 * Click handler that finishes the CreateOrgActivity it holds, closing that screen.
 */
package com.brisator.traffyreport.activity

import android.view.View

internal class FinishActivityListener(private val activity: CreateOrgActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }

}
