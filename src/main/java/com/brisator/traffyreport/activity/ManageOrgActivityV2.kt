/*
 * Reads the organisation's name, icon, id, role, admin-assignment flag and, when present, its
 * states from the Intent extras, then sets up the toolbar and builds one ViewPager page per state.
 * If the states came in the extras, the tabs are built at once. Otherwise they are fetched with
 * the stored JWT, and the tabs appear only after a successful answer. setTabs and the pager
 * adapter read stateOrg on every call, so it must be set before setTabs runs.
 */
package com.brisator.traffyreport.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.fragment.ManageOrgFragment
import com.brisator.traffyreport.manager.HttpManagerNeo

import kotlinx.android.synthetic.main.activity_manage_org_v2.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The inbox of an organisation: one tab per state of the organisation, each listing the reports
 * in that state. An admin also gets the members and the settings screens.
 */
class ManageOrgActivityV2 : AppCompatActivity() {

    private var sharedPreferProfile: SharedPreferProfile? = null
    private var orgName: String? = null
    private var icTitle: String? = null
    /**
     * Stays -1 when the screen starts with no extras at all; if extras exist without id_org,
     * getInt gives 0 instead.
     */
    private var idOrg = -1
    private var role: String? = null
    /**
     * Passed unchanged to ManageMemberActivity; this screen does not branch on it.
     */
    private var assign_by_admin = false
    private var stateOrg: StateOrg? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_org_v2)
        sharedPreferProfile = SharedPreferProfile(this)

        // intent.extras is null when there are no extras; every field then keeps its initial value
        // and stateOrg stays null, so the states are fetched.
        intent.extras?.apply {
            orgName = getString("title")
            icTitle = getString("ic_title")
            idOrg = getInt("id_org")
            role = getString("role")
            assign_by_admin = getBoolean("assign_by_admin")
            // JSON of StateOrg; callers that have none send nothing (or "null")
            stateOrg = Gson().fromJson(getString("statusDao"), StateOrg::class.java)
        }

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tv_title_org.text = orgName
        // The placeholder shows while the icon loads, and nouserimage2 shows if the load fails.
        Glide.with(applicationContext).load(icTitle)
            .apply(RequestOptions.centerInsideTransform()
                .placeholder(R.drawable.no_image_placeholder)
                .error(R.drawable.nouserimage2)
                .circleCrop()).into(img_title_org)

        // Only the exact role string admin reveals the member and settings buttons and wires their
        // clicks. For any other role, or none, the buttons keep the visibility set in the layout.
        if (role == "admin") {
            img_manage_member.visibility = View.VISIBLE
            img_setting_org.visibility = View.VISIBLE
            img_manage_member.setOnClickListener {
                val intent = Intent(this, ManageMemberActivity::class.java)
                intent.putExtra("id_org", idOrg)
                intent.putExtra("org_name", orgName)
                intent.putExtra("assign_by_admin", assign_by_admin)
                startActivity(intent)
            }
            img_setting_org.setOnClickListener {
                val intent = Intent(this, SettingOrgActivity::class.java)
                intent.putExtra("id_org", idOrg)
                startActivity(intent)
            }
        }

        if (stateOrg != null) setTabs() else callStateOrg()
    }

    private fun callStateOrg() {
        // The token is read when the call is made and sent as a Bearer header. An error status or
        // a network failure only shows a toast, and the screen is left without tabs.
        HttpManagerNeo.getInstance().service.getStateOrg("Bearer " + sharedPreferProfile!!.tokenJwt, idOrg)
            .enqueue(object : Callback<StateOrg> {
                override fun onResponse(call: Call<StateOrg>, response: Response<StateOrg>) {
                    if (response.isSuccessful) {
                        stateOrg = response.body()
                        setTabs()
                    } else Utils.showToast(this@ManageOrgActivityV2, "ไม่สามารถติดต่อข้อมูลได้")
                }

                override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                    Utils.showToast(this@ManageOrgActivityV2, "ไม่สามารถติดต่อข้อมูลได้")
                }
            })
    }

    private fun setTabs() {
        // FragmentStatePagerAdapter creates page fragments through getItem as they are needed and
        // can drop and rebuild off-screen ones, so each page is rebuilt from stateOrg and its
        // position rather than kept.
        viewpager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = stateOrg!!.results.size

            // Each fragment gets the whole state list plus its own position, so the page at index
            // 2 lists the reports in the third state.
            override fun getItem(position: Int): Fragment =
                ManageOrgFragment().newInstance(stateOrg!!, idOrg, role, icTitle, position)

            // Tab labels use nameTh of the state at the same index, so the tab order follows the
            // order of results.
            override fun getPageTitle(position: Int): CharSequence? = stateOrg!!.results[position].nameTh
        }
        // setupWithViewPager builds the tabs from the adapter's count and page titles, so it has
        // to run after the adapter is set.
        tabs.setupWithViewPager(viewpager)
    }
}
