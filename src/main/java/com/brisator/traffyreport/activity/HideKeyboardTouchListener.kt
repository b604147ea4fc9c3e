/*
 * Touch handler that hides the soft keyboard from whichever view in CreateOrgActivity has focus.
 */
package com.brisator.traffyreport.activity

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class HideKeyboardTouchListener(private val activity: CreateOrgActivity) : View.OnTouchListener {
    /**
     * Returning true consumes every touch, so the touched view's own touch handling does not run.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (activity.currentFocus != null) {
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
        return true
    }

}
