/*
 * Shows the signed-in user's organizations as two lists: groups where the user is admin or staff,
 * and groups where the user is a member. When the view is created, the fragment checks the stored
 * JWT, binds the views, attaches adapters and handlers, and then requests the member-group list.
 * Pull-to-refresh and a tap on the retry panel repeat that same request. ListHistoryCallback
 * splits the response by role and keeps both lists for the "show all" buttons. It also fills the
 * adapters and switches the count, empty-state and retry panels. Tapping an admin or staff row
 * first fetches that organization's state and then opens the manage screen, while a member row
 * opens the detail screen directly.
 */
package com.brisator.traffyreport.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.melnykov.fab.FloatingActionButton
import com.brisator.traffyreport.DAO.GetMemberGroup
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.CreateOrgActivity
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.SearchOrg
import com.brisator.traffyreport.activity.ShowAllOrg
import com.brisator.traffyreport.adapter.CustomDepartment
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.util.Collections

import org.json.JSONException
import org.json.JSONObject
import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentOrg : Fragment() {
    lateinit var swipeRefreshLayout :SwipeRefreshLayout
    private lateinit var depAdapter: CustomDepartment
    private lateinit var subDepAdapter: CustomDepartment
    /**
     * Stays null until the first successful response, so a "show all" tap before then wraps a null
     * list. Each later response replaces it.
     */
    private var daoOrg: List<ResultMember>? = null
    private var daoMember: List<ResultMember>? = null
    private var lnyShowDataAll: Button? = null
    private var lnyShowDataAllSub: Button? = null
    /**
     * Created in onViewCreated, and getGroupMember dereferences it with !!, so no request may be
     * made before onViewCreated has run.
     */
    internal var sharedPreferProfile: SharedPreferProfile? = null
    private var lnyOnGroup: LinearLayout? = null
    private var lnyOnGroupSub: LinearLayout? = null
    private var lnyManageOrg: LinearLayout? = null
    private var lnyFm3:LinearLayout?=null
    private lateinit var btnAddGroup: FloatingActionButton
    private lateinit var listItemDepartment: ListView
    private lateinit var listItemSubDepartment: ListView
    private var tvSearchOrg: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_blank_fragment3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferProfile = SharedPreferProfile(context)
        // เช้คการ หมดอายู
        sharedPreferProfile?.let {
            // There are three cases. With no token the user is logged out, with a token but no
            // stored time the user is also logged out, and otherwise the token is refreshed using
            // that time. The method continues to bind views and request data in every case.
            if (it.tokenJwt != null){
                sharedPreferProfile?.timeTokenJwt?.let { it1 ->
                    Utils.refreshToken(activity,
                        it1
                    )
                }?:Utils.logout(activity)
            }else{
                Utils.logout(activity)
            }
        }

        // findView must come first because initInstances and the callback read the lateinit views
        // it assigns, and reading one before assignment throws.
        findView(view)
        initInstances()
        getGroupMember()
    }

    private fun initInstances() {

        // The spinner is switched on before the first request, and both branches of the callback
        // switch it off again.
        swipeRefreshLayout.isRefreshing = true
        depAdapter = CustomDepartment()
        subDepAdapter = CustomDepartment()
        listItemDepartment.adapter = depAdapter
        listItemSubDepartment.adapter = subDepAdapter
        // The retry panel starts hidden, and tapping it reruns the same request with the spinner
        // on.
        requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet).setOnClickListener {
            swipeRefreshLayout.isRefreshing = true
            getGroupMember()
        }
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.isRefreshing = true
            getGroupMember()
        }
        // Both "show all" buttons open ShowAllOrg under the same list key and differ only in the
        // "org" extra: 1 for the admin/staff list and 2 for the member list.
        lnyShowDataAll!!.setOnClickListener {
            val intent = Intent(activity, ShowAllOrg::class.java)
            intent.putExtra("person key admin", Parcels.wrap<List<ResultMember>>(daoOrg))
            intent.putExtra("org", 1)
            activity!!.startActivity(intent)
        }
        lnyShowDataAllSub!!.setOnClickListener{
            val intent = Intent(activity, ShowAllOrg::class.java)
            intent.putExtra("person key admin", Parcels.wrap<List<ResultMember>>(daoMember))
            intent.putExtra("org", 2)
            activity!!.startActivity(intent)
        }
        // Unlike the other handlers, this one starts the activity through the fragment itself
        // rather than through activity!!.
        tvSearchOrg!!.setOnClickListener {
            val intent = Intent(activity,CreateOrgActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Builds the bearer header from the stored token and sends the request asynchronously. A new
     * ListHistoryCallback handles each call, so two quick refreshes can both deliver results, and
     * the later answer overwrites the earlier one.
     */
    private fun getGroupMember() {
        val call =
            HttpManagerNeo.getInstance().service.getGroupMember("Bearer " + sharedPreferProfile!!.tokenJwt)
        call.enqueue(ListHistoryCallback())
    }

    /**
     * Each "show all" button appears only when its list has more than three entries. For example,
     * 4 admin/staff groups and 3 member groups show the first button and hide the second.
     */
    private fun setShowAllDataDepAdapter(list: List<ResultMember>, listResult: List<ResultMember>) {
        if (list?.size!! > 3) {
            lnyShowDataAll?.visibility = View.VISIBLE
        } else {
            lnyShowDataAll?.visibility = View.GONE
        }
        if (listResult?.size!! > 3) {
            lnyShowDataAllSub?.visibility = View.VISIBLE
        } else {
            lnyShowDataAllSub?.visibility = View.GONE
        }
    }

    private fun findView(v: View) {
        lnyOnGroup = v.findViewById(R.id.lny_ongroups)
        lnyOnGroupSub = v.findViewById(R.id.lny_ongroupssub)
        btnAddGroup = v.findViewById(R.id.fab_search)
        lnyFm3 = v.findViewById(R.id.lny_fragment3)
        lnyManageOrg = v.findViewById(R.id.lny_manage_org)
        listItemDepartment = v.findViewById(R.id.list_item_Department)
        listItemSubDepartment = v.findViewById(R.id.list_item_subDepartment)
        lnyShowDataAll = v.findViewById(R.id.lny_showdataall)
        lnyShowDataAllSub = v.findViewById(R.id.lny_showdataall2)
        swipeRefreshLayout = v.findViewById(R.id.swipe_FM3)
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        tvSearchOrg = v.findViewById(R.id.tv_create_org)
        // The floating button opens SearchOrg and needs no loaded data.
        btnAddGroup.setOnClickListener {
            val intent = Intent(activity, SearchOrg::class.java)
            activity!!.startActivity(intent)

        }

    }

    /**
     * An inner class, so it reads and replaces the fragment's adapters, lists and views directly.
     */
    internal inner class ListHistoryCallback : Callback<GetMemberGroup> {

        override fun onResponse(
            call: Call<GetMemberGroup>,
            response: Response<GetMemberGroup>
        ) {
            // Network callbacks can arrive after the screen was rebuilt, so the error panel is
            // hidden before either branch decides what to show, and only the error branch shows it
            // again. One that arrives after the view is gone has nothing to show.
            if (view == null) return
            if (requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet) != null)
                requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet).visibility =
                    View.GONE
            if (response.isSuccessful && response.body() != null) {
                swipeRefreshLayout.isRefreshing = false
                val daoOrg = response.body()

                // Rows whose role is neither admin, staff nor member appear in neither list. Both
                // lists are built from the same response body.
                var list: MutableList<ResultMember> =
                    daoOrg?.result?.filter { it.role == "admin" || it.role == "staff" }!!.toMutableList()
                var listResult: MutableList<ResultMember> =
                    daoOrg?.result?.filter { it.role == "member" }!!.toMutableList()
                // Admin rows come first, then staff rows, each in the order received.
                Collections.sort(
                    list,
                    Comparator { e1, e2 -> (e1.role == "staff").compareTo(e2.role == "staff") })

                // These fields are what the "show all" buttons pass on, so they always reflect the
                // last successful response.
                this@FragmentOrg.daoOrg = list
                this@FragmentOrg.daoMember = listResult
                if (requireView().findViewById<LinearLayout>(R.id.lny_fragment3) != null) {
                    requireView().findViewById<LinearLayout>(R.id.lny_fragment3).visibility = View.VISIBLE
                    // Each heading shows its list's size. For example, 2 admin/staff groups and 5
                    // member groups produce " (2 แห่ง)" and " (5 แห่ง)".
                    requireView().findViewById<TextView>(R.id.tv_count_dep).text = " ("+list.size.toString()+" แห่ง)"
                    requireView().findViewById<TextView>(R.id.tv_count_sub_dep).text = " ("+listResult.size.toString()+" แห่ง)"
                }

                depAdapter.setData(list,"dep")
                subDepAdapter.setData(listResult,"subDep")
                subDepAdapter.notifyDataSetChanged()
                depAdapter.notifyDataSetChanged()

                setShowAllDataDepAdapter(list,listResult)
                // The row listeners are reassigned on every successful response and capture that
                // response's lists, so a row position indexes into the list currently on screen.
                listItemDepartment.onItemClickListener =
                    AdapterView.OnItemClickListener { _, _, position, _ ->
                        val res = HttpManagerNeo.getInstance().service.getStateOrg("Bearer " + sharedPreferProfile!!.tokenJwt,list[position].group.id)
                        res.enqueue(object : Callback<StateOrg>{
                            override fun onResponse(
                                call: Call<StateOrg>,
                                response: Response<StateOrg>
                            ) {
                                // A non-successful state response, a network failure or an
                                // answer after the screen was left opens nothing, so a tap can
                                // appear to do nothing.
                                if (response.isSuccessful && activity != null){
                                    val objDao = response.body()
                                    val intent = Intent(activity, ManageOrgActivityV2::class.java)
                                    intent.putExtra("title", list[position].group.name)
                                    intent.putExtra("ic_title", list[position].group.photo)
                                    // The id is sent as an Int through toInt(), unlike the raw
                                    // group.id used for the state request above.
                                    intent.putExtra("id_org", list[position].group.id.toInt())
                                    intent.putExtra("role", list[position].role)
                                    intent.putExtra("assign_by_admin", list[position].group.assign_By_Admin)
                                    // The state body is passed as a JSON string built by Gson
                                    // rather than as an object, so the receiving screen has to
                                    // parse it.
                                    intent.putExtra("statusDao",Gson().toJson(objDao))
                                    activity!!.startActivity(intent)
                                }

                            }

                            override fun onFailure(call: Call<StateOrg>, t: Throwable) {
                            }
                        })

                    }
                // Member rows need no extra request and pass only the group id to DetailOrg.
                listItemSubDepartment.onItemClickListener =
                    AdapterView.OnItemClickListener { _, _, position, _ ->
                        val intent = Intent(activity, DetailOrg::class.java)
                        intent.putExtra("id_org_sub", listResult[position].group.id.toInt())
                        activity!!.startActivity(intent)
                    }
                // Each empty-state panel is shown only when its own list is empty, so one section
                // can show its empty panel while the other shows rows.
                if (list.isEmpty()) {
                    if (lnyOnGroup != null) {
                        lnyOnGroup!!.visibility = View.VISIBLE
                    }
                } else {
                    if (lnyOnGroup != null) {
                        lnyOnGroup!!.visibility = View.GONE
                    }
                }
                if (listResult.isEmpty()) {
                    if (lnyOnGroupSub != null) {
                        lnyOnGroupSub!!.visibility = View.VISIBLE
                    }
                } else {
                    if (lnyOnGroupSub != null) {
                        lnyOnGroupSub!!.visibility = View.GONE
                    }
                }
            } else {
                // Error bodies are parsed as JSON with a "detail" field. Only the exact
                // expired-signature text logs the user out, and any other error, or a body that is
                // not JSON or has no detail, just shows the retry panel.
                val message = try { JSONObject(response.errorBody()!!.string())["detail"] } catch (e: JSONException) { null }
                if (message == "Signature has expired.") {
                   Utils.logout(activity)
                }
                // The content panel is hidden on an error response, so stale lists are not left
                // beside the retry panel.
                requireView().findViewById<LinearLayout>(R.id.lny_fragment3).visibility = View.GONE
                swipeRefreshLayout.isRefreshing = false
                if (requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet) != null) {
                    requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet).visibility =
                        View.VISIBLE
                }

            }
        }

        /**
         * A network failure shows only the retry panel and stops the spinner. Any content from an
         * earlier successful load stays visible beneath it.
         */
        override fun onFailure(call: Call<GetMemberGroup>, t: Throwable) {
            if (view == null) return
            swipeRefreshLayout.isRefreshing = false

            if (requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet) != null) {
                requireView().findViewById<LinearLayout>(R.id.lny_fragment3_NoConnet).visibility =
                    View.VISIBLE
            }

        }
    }
}
