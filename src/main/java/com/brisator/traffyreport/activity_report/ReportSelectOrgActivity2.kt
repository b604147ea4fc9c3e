/*
 * Lets the user pick the organisation a report goes to, as one step of a multi-screen report flow
 * that passes a ReportPacel between activities under the "Report_Parcel" extra. onCreate unwraps
 * that parcel, and initInstances wires up the list, the refresh and the next button, then calls
 * setApiOrg. setApiOrg fills the adapter from the organisation list already stored in the parcel
 * and appends a final placeholder row. Row taps only record an index; the next button turns that
 * index into an OrgParcel, stores it in the same ReportPacel and forwards the parcel to
 * ReportSelectCustomTypeActivity3.
 */
package com.brisator.traffyreport.activity_report

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.PacelDao.OrgParcel
import com.brisator.traffyreport.DAO.PacelDao.ReportPacel
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.RecyclerItemClickListener
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.ListOrgAdapter
import kotlinx.android.synthetic.main.activity_report_select_org_2.*
import org.parceler.Parcels
import java.util.HashSet

class ReportSelectOrgActivity2 : AppCompatActivity() {

    /**
     * Set by setApiOrg from the parcel, and shared by the adapter and the next button, which
     * indexes its results by the tapped row.
     */
    private var dao: CallApiLocationDao? = null
    private var pacelData: ReportPacel? = null
    /**
     * Row index of the last tapped organisation. It starts at 0, so pressing next without tapping
     * a row uses the first row.
     */
    private var orgAdapterSelect: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_select_org_2)
        setSupportActionBar(toolbar2)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        swp_activity_report_select_org_2.setColorSchemeResources(R.color.colorAccent)
        if (intent != null) {
            // Later steps dereference pacelData with !!, so this screen expects the previous
            // screen to supply this extra.
            pacelData = Parcels.unwrap<ReportPacel>((intent.getParcelableExtra("Report_Parcel")))
        }
        initInstances()
    }

    private fun initInstances() {
        toolbar2.setNavigationOnClickListener { finish() } //back button
        val orgAdapter: ListOrgAdapter = ListOrgAdapter()
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        rcv_list_org.addItemDecoration(
            DividerItemDecoration(
                rcv_list_org.context,
                linearLayoutManager.orientation
            )
        )
        rcv_list_org.layoutManager = linearLayoutManager
        rcv_list_org.adapter = orgAdapter
        rcv_list_org.addOnItemTouchListener(
            RecyclerItemClickListener(this, object :
                RecyclerItemClickListener.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    orgAdapterSelect = position
                }
            })
        )
        // Both the pull gesture and the no-connection view rerun setApiOrg, which rereads the
        // parcel rather than loading anything new.
        swp_activity_report_select_org_2.setOnRefreshListener { setApiOrg(orgAdapter) } //pull to Refresh
        inc_no_connect.setOnClickListener { setApiOrg(orgAdapter) } //set event click
        //----------------------------------------------------------------------to Activity ReportSelectCustomTypeActivity3
        tv_next_to_select_custom_type.setOnClickListener { view ->
            if (orgAdapterSelect != -1) {
                val intent = Intent(this, ReportSelectCustomTypeActivity3::class.java)
                val orgParcel = OrgParcel()
                // For the last row this is the placeholder added in setApiOrg, so its name and
                // photo are what the parcel gets.
                var org = dao!!.results[orgAdapterSelect]
                val setList = HashSet<Int>()
                // the last row is the "no agency" entry added in setApiOrg
                when (orgAdapterSelect) {
                    // Example: three organisations plus the placeholder give size 4. Tapping row 3
                    // gives the anonymous choice with the id set {1289}, while row 1 gives
                    // {results[1].id}.
                    dao!!.results.size - 1 -> {
                        setList.add(1289)
                        orgParcel.setAnonymous(true)
                    }
                    else -> {
                        orgParcel.setAnonymous(false)
                        setList.add(org.id)
                    }
                }
                orgParcel.setId(setList)
                orgParcel.setName(org.name)
                orgParcel.setPhoto(org.photo)
                // The ReportPacel received from the previous screen is updated and passed on, so
                // the fields set earlier in the flow go forward too.
                pacelData!!.setOrg(orgParcel)
                intent.putExtra("Report_Parcel", (Parcels.wrap(pacelData)))
                startActivity(intent)
            } else {
                Utils.showToast(baseContext, "กรุณาเลือกองค์กร")
            }
        }
        //---------------------------------------------------------------------load org list
        setApiOrg(orgAdapter)
    }

    //----------------------------------------------------------------------load org list
    private fun setApiOrg(orgAdapter: ListOrgAdapter) {
        rcv_list_org.visibility = View.VISIBLE
        inc_no_connect.visibility = View.GONE
        // The spinner is stopped at once because the list is already in memory.
        swp_activity_report_select_org_2.isRefreshing = false
        val noOrg: Result = Result()
        dao = pacelData!!.getDaoOrg()
        noOrg.setName("ไม่ระบุหน่วยงาน")
        // The unnamed "no agency" entry must stay last, because the next button treats
        // results.size - 1 as that choice. The parcel's list is the same on every refresh, so the
        // entry is added only once.
        if (dao!!.results.lastOrNull()?.name != noOrg.name) dao!!.results.add(noOrg)
        // The adapter gets the whole DAO, placeholder included, so it shows one more row than the
        // parcel delivered.
        orgAdapter.setData(dao!!)
        orgAdapter.notifyDataSetChanged()
    }
}
