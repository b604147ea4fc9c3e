/*
 * Supplies a four-page tab pager that builds one management fragment per position from the tos,
 * role and orgPhoto values fixed at construction, and gives each page a Thai title. Positions 0 to
 * 2 each map to one fragment and title, and any other position falls to the fourth kind.
 */
package com.brisator.traffyreport.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.brisator.traffyreport.fragment.ManageOrgFinishFragment
import com.brisator.traffyreport.fragment.ManageOrgIrrelevantFragment
import com.brisator.traffyreport.fragment.ManageOrgProgressFragment
import com.brisator.traffyreport.fragment.ManageOrgWaitFragment

/**
 * Both fm and rePortTos must be non-null, or the !! operators throw a NullPointerException during
 * construction.
 */
class PagerManageOrgAdapter(fm: FragmentManager?, tabCount: Int,rePortTos: Int?,baseContext: Context,role:String?,icTitle:String?):FragmentStatePagerAdapter(fm!!){
    private val NumOfTabs:Int
    private val tos: Int
    private val context: Context = baseContext
    private val title = arrayOf("รอรับเรื่อง","กำลังดำเนินการ","เสร็จสิ้น","ไม่เกี่ยวข้อง")
    private val role : String?
    private val orgPhoto :String?
    init {
        this.NumOfTabs = tabCount
        this.tos = rePortTos!!
        this.role = role
        this.orgPhoto = icTitle
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when(position){
            0-> "รอรับเรื่อง"
            1-> "กำลังดำเนินการ"
            2-> "เสร็จสิ้น"
            else->  "ไม่เกี่ยวข้อง"
        }
    }

    /**
     * Each call builds a new fragment through newInstance. getPageTitle uses the same position
     * order, so the two must change together.
     */
    override fun getItem(position: Int): Fragment {
        lateinit var fragment : Fragment
        when(position){
            0->{fragment =  ManageOrgWaitFragment().newInstance(tos,role,orgPhoto) }
            1->{fragment =  ManageOrgProgressFragment().newInstance(tos,role,orgPhoto)}
            2->{fragment =  ManageOrgFinishFragment().newInstance(tos,role,orgPhoto)}
            else->{fragment =  ManageOrgIrrelevantFragment().newInstance(tos,role,orgPhoto)}
        }
        return fragment
    }

    override fun getCount(): Int {
        // Fixed at four to match the four branches above; tabCount is not consulted.
        return 4
    }

}
