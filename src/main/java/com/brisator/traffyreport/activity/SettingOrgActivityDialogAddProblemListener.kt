/*
 * Confirms the add-problem dialog in SettingOrgActivity by creating a custom problem type from the
 * typed name and the types selected in the adapter. The new type is added to the activity's shared
 * lists, tag view and counters, and every parallel array is rebuilt one slot longer. If a check
 * fails, a warning appears, and its button handler reopens the dialog so the user can try again.
 */
package com.brisator.traffyreport.activity

import android.content.DialogInterface
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.brisator.traffyreport.DAO.ProblemCustomTypes
import com.brisator.traffyreport.adapter.CustomProblemType

internal class SettingOrgActivityDialogAddProblemListener(
    val activity: SettingOrgActivity,
    val typeProblem: EditText,
    val customAdapter: CustomProblemType
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The name is checked first, so the empty-name warning wins even when no type is selected.
        if (typeProblem.text.length > 0) {
            if (customAdapter.data.size != 0) {
                val p = ProblemCustomTypes()
                p.name = typeProblem.text.toString()
                val l: MutableList<Int?> = ArrayList()
                // Each selected adapter entry is looked up in idListProblem, and the ids keep the
                // adapter's order.
                for (i in customAdapter.data.indices) {
                    l.add(activity.idListProblem[customAdapter.data[i]])
                }
                p.problemTypes = l
                activity.problemCustomTypes.add(p)
                activity.mTagContainerLayout!!.addTag(typeProblem.text.toString())

                // numChecked is the count that sizes listProblem, checkedItems and checkedDelete,
                // so it must grow before they are rebuilt.
                activity.numChecked++
                activity.listProblem = arrayOfNulls(activity.numChecked)
                for (i in 0 until activity.numChecked) {
                    // This assumes problemCustomTypes holds at least numChecked entries, none of
                    // them null.
                    activity.listProblem!![i] =
                        activity.problemCustomTypes[i]!!.name
                }
                // The new type gets the last index, numChecked - 1, and is counted as selected.
                activity.mUserItems.add(activity.numChecked - 1)
                // Older slots copy mUserSelect, so it must hold at least numChecked - 1 values.
                // For example, going from 2 to 3 gives [mUserSelect[0], mUserSelect[1], true].
                activity.checkedItems = BooleanArray(activity.numChecked)
                for (i in 0 until activity.numChecked) {
                    if (i != activity.numChecked - 1)
                        activity.checkedItems!![i] = activity.mUserSelect!![i]
                    else
                        activity.checkedItems!![i] = true
                }
                // checkedDelete is widened through a temporary array: the old flags stay and the
                // new slot starts unmarked.
                activity.checkedDeleteRam = BooleanArray(activity.numChecked)
                for (i in 0 until activity.numChecked) {
                    if (i != activity.numChecked - 1)
                        activity.checkedDeleteRam!![i] = activity.checkedDelete!![i]
                    else
                        activity.checkedDeleteRam!![i] = false
                }
                activity.checkedDelete = BooleanArray(activity.numChecked)
                System.arraycopy(
                    activity.checkedDeleteRam,
                    0,
                    activity.checkedDelete,
                    0,
                    activity.numChecked
                )
            } else {
                val alertDialog =
                    AlertDialog.Builder(activity)
                alertDialog.setTitle("เตือน")
                    .setMessage("กรุณาเลือกปัญหาอย่างน้อย 1 อย่าง")
                    .setPositiveButton(
                        "ตกลง",
                        SettingOrgActivityDialogAddProblemEmptyTypeListener(this)
                    ).show()
            }
        } else {
            val alertDialog =
                AlertDialog.Builder(activity)
            alertDialog.setTitle("เตือน")
                .setMessage("กรุณาใส่ชื่อประเภทปัญหา")
                .setPositiveButton(
                    "ตกลง",
                    SettingOrgActivityDialogAddProblemEmptyNameListener(this)
                ).show()
        }
    }
}
