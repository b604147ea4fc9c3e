package com.brisator.traffyreport.activity

import android.app.ProgressDialog
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import co.lujun.androidtagview.TagContainerLayout
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.DAO.ProblemCustomTypes

// SHELL: to be completed (J10)
class SettingOrgActivity : AppCompatActivity() {
    var dataGetOrg: GroupMember? = null
    val idListProblem = ArrayList<Int>()
    val problemCustomTypes = ArrayList<ProblemCustomTypes?>()
    var mTagContainerLayout: TagContainerLayout? = null
    var numChecked: Int = 0
    var listProblem: Array<String?>? = null
    val mUserItems = ArrayList<Int>()
    var checkedItems: BooleanArray? = null
    var mUserSelect: BooleanArray? = null
    var checkedDeleteRam: BooleanArray? = null
    var checkedDelete: BooleanArray? = null
    var edNameOrg: EditText? = null
    var tvLocationOrg: TextView? = null
    var edPhone: EditText? = null
    var progress: ProgressDialog? = null
    var lnyLocationOrg: View? = null
    var seekBar: SeekBar? = null
    var reachDis: Double? = null
    var disMeter: Double? = null
    var tvDisSeekBar: TextView? = null
    fun isOnline(): Boolean = true
    fun showText(str: String) {}
    fun Upload(txt: String) {}
    fun uploadData() {}
    fun openAddProblem() {}
    fun hideKeyboard() {}
    fun dialogAddProblem() {}
    fun uploadDeleteOrg() {}
}
