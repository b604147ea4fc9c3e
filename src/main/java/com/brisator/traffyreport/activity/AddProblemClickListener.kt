/*
 * Handles the confirm button of the add-problem dialog on CreateOrgActivity. It checks the typed
 * name and the problems picked in the adapter. On success it appends a new ProblemCustomTypes to
 * the activity and rebuilds the activity's name and checked-state arrays so the new type shows as
 * selected. If either input is missing, it shows a warning whose OK button reopens the dialog
 * through dialogAddProblem.
 */
package com.brisator.traffyreport.activity

import android.content.DialogInterface
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.brisator.traffyreport.DAO.ProblemCustomTypes
import com.brisator.traffyreport.adapter.CustomProblemType

import java.util.Objects

//dialogListener addProblem
internal class AddProblemClickListener(
    private val activity: CreateOrgActivity,
    private val typeProblem: EditText,
    private val customAdapter: CustomProblemType
) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

        //เช็คว่า จำนวนการใส่หัวเรื่องปัญหา
        if (typeProblem.text.isNotEmpty()) {
            if (customAdapter.data.size == 0) {
                AlertDialog.Builder(activity)
                    .setTitle("เตือน")
                    .setMessage("กรุณาเลือกปัญหาอย่างน้อย 1 อย่าง")
                    .setPositiveButton(
                        "ตกลง"
                    ) { di, _ ->
                        di.cancel()
                        activity.dialogAddProblem()
                    }
                    .show()
            } else {
                val problemCustomTypes = ProblemCustomTypes()
                problemCustomTypes.name = typeProblem.text.toString()
                val idListChecked = arrayListOf<Any>()
                for (t in customAdapter.data.indices) {
                    // Each entry of the adapter's data is used as a key into idListProblem, so the
                    // saved type holds those ids rather than the adapter's own values.
                    idListChecked.add(activity.idListProblem[customAdapter.data[t]])
                }
                problemCustomTypes.problemTypes = idListChecked
                activity.problemCustomTypes.add(problemCustomTypes)

                //แสดงกดเลือกแก้ pro ได้ แสดง tag เลือก
                Objects.requireNonNull(
                    activity.mTagContainerLayout
                )!!.addTag(typeProblem.text.toString())

                //สร้างรายชื่อประเภทปัญหาใหม่
                activity.numChecked++
                activity.listproblem = arrayOfNulls(activity.numChecked)
                // The name list is rebuilt from the first numChecked entries of
                // problemCustomTypes, so numChecked must equal that list's length after the add
                // above. For example, three saved types plus this one give numChecked 4 and names
                // at 0–3.
                for (j in 0 until activity.numChecked) {
                    activity.listproblem!![j] = activity.problemCustomTypes[j]!!.name
                }

                //ประเภทที่เพิ่มใหม่ถูกเลือกไว้
                activity.mUserItems.add(activity.numChecked - 1)
                activity.checkedItems = BooleanArray(
                    activity.numChecked
                )
                // Earlier entries keep their state from mUserSelect and only the last slot, the
                // new type, is set to true. With numChecked 4, slots 0–2 copy mUserSelect and slot
                // 3 is true, so mUserSelect needs at least numChecked − 1 values.
                for (j in 0 until activity.numChecked) {
                    if (j != activity.numChecked - 1) {
                        activity.checkedItems!![j] = activity.mUserSelect!![j]
                    } else {
                        activity.checkedItems!![j] = true
                    }
                }
            } //else check list
        } else {
            AlertDialog.Builder(activity)
                .setTitle("เตือน")
                .setMessage("กรุณาใส่ชื่อประเภทปัญหา")
                .setPositiveButton(
                    "ตกลง"
                ) { di, _ ->
                    di.cancel()
                    activity.dialogAddProblem()
                }
                .show()
        } //else chack edittext
    }
}
