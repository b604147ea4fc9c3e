/*
 * Checks and submits the organization settings form when it is clicked, and also wires up the
 * form's other controls when it is constructed. It owns no data of its own: every view, field and
 * action it uses belongs to the SettingOrgActivity passed in. The checks run in a fixed order: the
 * read-only tag, connectivity, the name, the location, whether a phone number is present, and the
 * phone length. The first check that fails shows its message and stops there. Only when all of
 * them pass is a ProgressDialog created and the upload started.
 */
package com.brisator.traffyreport.activity

import android.app.ProgressDialog
import android.view.View
import android.widget.SeekBar
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlacePicker
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.Utils
import mehdi.sakout.fancybuttons.FancyButton

internal class SettingOrgFormListener(
    private val activity: SettingOrgActivity,
    private val btnCancel: FancyButton,
    private val tvAddProblem: FancyButton)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // Organizations tagged "ddpm" are read-only
        if (activity.dataGetOrg!!.tags[0] == "ddpm") {
            Utils.showToast(activity, "หน่วยงาน ปภ. ไม่สามารถแก้ไขได้")
        } else {
            if (activity.isOnline()) {
                if (activity.edNameOrg!!.length() != 0) {
                    if (activity.tvLocationOrg!!.length() != 0) {
                        if (activity.edPhone!!.length() != 0) {
                            // The phone length must be from 9 to 15 characters inclusive: 8 or 16
                            // characters show the error, while 10 goes on to upload.
                            if (9 > activity.edPhone!!.length() || 15 < activity.edPhone!!.length()) {
                                activity.showText("กรุณากรอกเบอร์โทรศัพท์ให้ถูกต้อง")
                            } else {
                                // A new dialog is stored on the activity just before Upload and
                                // uploadData are called.
                                activity.progress = ProgressDialog(activity)
                                activity.Upload("กำลังส่ง...")
                                activity.uploadData()
                            }
                        } else {
                            activity.showText("กรุณากรอกข้อมูลเบอร์โทรศัพท์")
                        }
                    } else {
                        activity.showText("กรุณาระบุบที่ตั้งองค์กร")
                    }
                } else {
                    activity.showText("กรุณาระบุบชื่อองค์กร")
                }
            } else {
                activity.showText("กรุณาเปิดอินเทอร์เน็ต")
            }
        }
    }

    init {
        // The form's other listeners are attached once, when this handler is made.
        activity.lnyLocationOrg!!.setOnClickListener {
            try {
                val intentBuilder = PlacePicker.IntentBuilder()
                // The picked place comes back through the activity's onActivityResult under the
                // PLACE_PICKER_REQUEST code.
                activity.startActivityForResult(
                    intentBuilder.build(activity),
                    activity.PLACE_PICKER_REQUEST
                );
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace();
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace();
            }
        }
        btnCancel.setOnClickListener {
                activity.finish();
            }
        activity.seekBar!!.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {

                    override fun onProgressChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // reachDis keeps the raw meter value, while disMeter holds the shown
                        // value, converted to km above 999. For example, progress 1500 shows "1.5
                        // km" and progress 999 shows "999.0 m".
                        activity.reachDis = progress.toDouble()
                        activity.disMeter = activity.reachDis
                        if (activity.disMeter!! > 999) {
                            activity.disMeter = activity.disMeter!! / 1000
                            activity.tvDisSeekBar!!.text = activity.disMeter.toString() + " km"
                        } else {
                            activity.tvDisSeekBar!!.text = activity.disMeter.toString() + " m"
                        }
                    }


                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })

        tvAddProblem.setOnClickListener {
                activity.openAddProblem()
            }

        activity
            .findViewById<View>(R.id.LinearLayout)
            .setOnTouchListener { _, _ ->
                activity.hideKeyboard()
                // Returning false leaves the touch unconsumed, so normal handling of the touch
                // goes on after the keyboard is hidden.
                false
            }
    }
}
