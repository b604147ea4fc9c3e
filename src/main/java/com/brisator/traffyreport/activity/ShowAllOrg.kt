/*
 * Lists organization memberships passed in through the intent, and on a tap fetches that group's
 * state from the server before opening a detail screen. onCreate sets up the toolbar and reads the
 * Parcels-wrapped list under "person key admin" and the "org" mode number, then hands both to
 * initInstances. The mode decides what a tap does. Mode 1 opens ManageOrgActivityV2 with the
 * group's name, thumbnail, id, role and admin-assignment flag. Mode 2 opens DetailOrg with only
 * the group id, and any other value sets no tap handler. In both modes the fetched StateOrg goes
 * on as JSON under "statusDao", and the stored JWT is sent as a Bearer token.
 */
package com.brisator.traffyreport.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.CustomDescriptionReport
import com.brisator.traffyreport.manager.HttpManagerNeo
import org.parceler.Parcels
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowAllOrg : AppCompatActivity() {
    /**
     * Created in onCreate before initInstances runs, so the tap handlers can read the JWT from it.
     */
    private var sharedPreferProfile: SharedPreferProfile? = null
    private lateinit var depAdapter: CustomDescriptionReport
    private lateinit var listItemDesOrg: ListView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_all_org)
        // This has to come before supportActionBar is used, because until it runs supportActionBar
        // is null and the !! below would throw.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "องค์กรทั้งหมด"
        // The navigation icon closes the screen here, and onOptionsItemSelected also handles the
        // home item.
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
        sharedPreferProfile = SharedPreferProfile(applicationContext)
        // Typed as nullable because the extra may be absent; initInstances decides what a null
        // list leads to.
        val list: List<ResultMember>? = Parcels.unwrap(
            intent.getParcelableExtra("person key admin")
        )
        // getInt returns 0 when "org" is missing, and 0 matches neither mode, so the list shows
        // but taps do nothing.
        initInstances(list, intent.extras!!.getInt("org"))
    }

    /**
     * Fills the adapter with the list and then picks the tap behaviour from org.
     */
    private fun initInstances(daos: List<ResultMember>?, org: Int) {
        listItemDesOrg = findViewById(R.id.list_item_Des_Org)
        depAdapter = CustomDescriptionReport()
        listItemDesOrg.adapter = depAdapter
        try {
            // A null list makes this throw NullPointerException, which the catch below absorbs,
            // leaving an empty list with no click handling.
            depAdapter.setData(daos!!, org)
            if (org == 1) {
                listItemDesOrg.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        val service = HttpManagerNeo.getInstance().service
                        // The call runs asynchronously, and the next screen opens only from the
                        // callback once the state arrives. The tapped position i indexes straight
                        // into daos.
                        service.getStateOrg("Bearer " + sharedPreferProfile!!.tokenJwt ,daos[i].group.id)
                            .enqueue(object : Callback<StateOrg> {
                                override fun onResponse(
                                    call: Call<StateOrg>,
                                    response: Response<StateOrg>
                                ) {
                                    // A response that is not successful is dropped and nothing
                                    // opens.
                                    if (response.isSuccessful) {
                                        // body() can be null even on success, and Gson then turns
                                        // it into the string "null".
                                        val dao = response.body()
                                        val intent = Intent(
                                            this@ShowAllOrg,
                                            ManageOrgActivityV2::class.java
                                        )
                                        intent.putExtra("title", daos[i].group.name)
                                        intent.putExtra("ic_title", daos[i].group.thumbnail.md)
                                        intent.putExtra("id_org", daos[i].group.id)
                                        intent.putExtra("role", daos[i].role)
                                        intent.putExtra("assign_by_admin",
                                            daos[i].group.assign_By_Admin
                                        )
                                        intent.putExtra("statusDao", Gson().toJson(dao))
                                        startActivity(intent)
                                    }
                                }

                                // Network failures are ignored, so the tap has no visible effect.
                                override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                                }
                            })
                    }
                }
            } else if (org == 2) {
                // Sends the same state request as mode 1, but the target screen gets only the
                // group id and the state.
                listItemDesOrg.onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(
                        adapterView: AdapterView<*>,
                        view: View,
                        i: Int,
                        l: Long
                    ) {
                        val service = HttpManagerNeo.getInstance().service
                        service.getStateOrg("Bearer " + sharedPreferProfile!!.tokenJwt ,daos[i].group.id)
                            .enqueue(object : Callback<StateOrg> {
                                override fun onResponse(
                                    call: Call<StateOrg>,
                                    response: Response<StateOrg>
                                ) {
                                    if (response.isSuccessful) {
                                        val dao = response.body()
                                        val intent = Intent(this@ShowAllOrg, DetailOrg::class.java)
                                        intent.putExtra("id_org_sub", daos[i].group.id)
                                        intent.putExtra("statusDao", Gson().toJson(dao))
                                        startActivity(intent)
                                    }
                                }

                                // As in mode 1, a failed request is ignored.
                                override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                                }
                            })
                    }
                }
            }
        }catch (e: NullPointerException){

        }
    }

    /**
     * The home (up) arrow finishes the activity, and all other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
