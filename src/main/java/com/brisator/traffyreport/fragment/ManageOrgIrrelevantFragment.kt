/*
 * Shows one organisation's reports in the "irrelevant" status as a list that can be refreshed and
 * grown by scrolling. onCreate reads the org id, role and photo from the arguments. onViewCreated
 * then wires the RecyclerView and adapter, and initInstance starts the first load and attaches the
 * refresh, retry and scroll listeners. Every load goes through getLoadHistory, which fetches the
 * whole list again with the current limit and passes the result to the adapter. A successful load
 * posts the count as a badge event on the Otto bus.
 */
package com.brisator.traffyreport.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.squareup.otto.Subscribe
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.OttoData
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.OttoBus
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.ManageOrgAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManageOrgIrrelevantFragment : Fragment() {
    private var adapter: ManageOrgAdapter? = null
    /**
     * Number of items asked for in one request. loadMore raises it by 5, so each load fetches the
     * list from the start with a larger size rather than fetching a next page.
     */
    private var limit: Int = 8
    private var mLayoutManager: LinearLayoutManager? = null
    private var orgId: Int? = null
    /**
     * Item count at which loadMore last fired. The count must exceed it for another load, which
     * stops repeated loads at the end of the list. With limit 8 and 8 items shown, reaching the
     * bottom sets it to 8 and the limit to 13. If the server still returns 8 items, 8 is not above
     * 8, so no further load fires.
     */
    private var maxTotalItemCount: Int = 0
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var role: String? = null
    private var orgPhoto: String? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_org_irrelevant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sharedPreferProfile =  SharedPreferProfile(activity!!.applicationContext)
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).layoutManager = mLayoutManager
        // orgId and role are already set here because onCreate runs before onViewCreated.
        adapter = ManageOrgAdapter(orgId, role)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).adapter = adapter
        initInstance()
    }


    private fun initInstance() {
        getLoadHistory()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_irrelevant_manage_org).setOnRefreshListener( object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                val data = OttoData()
                // The "-" status asks every subscriber to reload. This fragment is a subscriber
                // too and handles it in onBusEvent.
                data.status= "-"
                OttoBus.getBus().post(data)
                getLoadHistory()
            }
        })
        // Tapping the no-connection panel retries in the same way a swipe refresh does.
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val data = OttoData()
                data.status= "-"
                OttoBus.getBus().post(data)
                getLoadHistory()
            }

        })
        // loadMore runs on every scroll callback, so its own checks decide whether a load happens.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                loadMore()
            }
        })
    }

    /**
     * Shows the list, hides the error and empty views and starts the spinner before the request,
     * so a retry starts from a clean screen.
     */
    private fun getLoadHistory() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tv_non_data).visibility=View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_irrelevant_manage_org).isRefreshing = true
        // The request carries the JWT as a bearer token, the current limit, the fixed status
        // "irrelevant", the org id and the user id parsed as an Int. A stored id that is not
        // numeric throws NumberFormatException here.
        val call = HttpManagerNeo.getInstance().service.loadHistoryCollectionStatusApi(
            "Bearer ${sharedPreferProfile!!.tokenJwt}",
                limit, "irrelevant", orgId!!,sharedPreferProfile!!.idUsername!!.toInt())
        call.enqueue(object : Callback<CallApiLocationDao> {
            override fun onResponse(call: Call<CallApiLocationDao?>,
                                    response: Response<CallApiLocationDao?>) {
                val body = response.body()
                // the view is gone once the fragment has left the screen
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null){
                    // The footer loader that loadMore shows is hidden again on every response.
                    requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swp_irrelevant_manage_org).isRefreshing = false // หยุดหมุ่น
                    if (response.isSuccessful) {
                        adapter!!.setData(body?.results!!,role, orgPhoto)
                        // An empty result keeps the list visible and shows the no-data text that
                        // was hidden before the call.
                        if (body.count==0){
                            requireView().findViewById<TextView>(R.id.tv_non_data).visibility=View.VISIBLE
                        }
                        // The count goes out as a string badge for other subscribers. onBusEvent
                        // here reacts only to "-", so this event does not trigger another load.
                        val data = OttoData()
                        data.status= "IrrelevantUpdateBadge"
                        data.badge = body.count.toString()
                        OttoBus.getBus().post(data) // update Bottom menu bar รอจัดการ
                        adapter!!.notifyDataSetChanged()
                    }else{
                        // A non-successful HTTP status leaves the current list on screen with the
                        // no-connection panel, whereas onFailure hides the list.
                        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility=View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).visibility=View.VISIBLE
                    }
                }
            }

            override fun onFailure(call: Call<CallApiLocationDao?>, t: Throwable) {
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null){
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swp_irrelevant_manage_org).isRefreshing = false // หยุดหมุ่น
                    requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.GONE
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).visibility=View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility=View.VISIBLE
                }
            }
        })
    }

    private fun loadMore() {
        val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewIrrelevantManageOrg).childCount
        val totalItemCount = mLayoutManager!!.itemCount
        // childCount plus the first visible position reaching itemCount means the last item is on
        // screen.
        if ((visibleItemCount + mLayoutManager!!.findFirstVisibleItemPosition()) >= totalItemCount
                && totalItemCount > maxTotalItemCount) {
            maxTotalItemCount = totalItemCount
            limit += 5
            requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.VISIBLE
            getLoadHistory()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "report_tos" value gives -1 rather than null, so the orgId!! in getLoadHistory
        // holds. A fragment created with no arguments bundle throws here.
        orgId = arguments!!.getInt("report_tos", -1)
        role = arguments!!.getString("role")
        orgPhoto = arguments!!.getString("orgPhoto")
        // Registration here is paired with unregistration in onDestroy. It lasts across view
        // recreation, so bus events can arrive while the view is gone; they are skipped then.
        OttoBus.getBus().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        OttoBus.getBus().unregister(this)
    }

    @Subscribe
    fun onBusEvent(data: OttoData) {
        if (data.status == "-" && view != null) {
            getLoadHistory()
        }
    }

    /**
     * The keys put here must match the ones read in onCreate. This is a member function, so it is
     * called on an existing instance.
     */
    fun newInstance(orgId: Int, role: String?,orgPhoto: String? ): ManageOrgIrrelevantFragment {
        val myFragment =
            ManageOrgIrrelevantFragment()
        val args = Bundle()
        args.putInt("report_tos", orgId)
        args.putString("role", role)
        args.putString("orgPhoto", orgPhoto)
        myFragment.arguments = args
        return myFragment
    }

}
