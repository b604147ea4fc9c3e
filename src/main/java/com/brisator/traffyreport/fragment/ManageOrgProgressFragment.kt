/*
 * Shows an organization's in-progress report list in a RecyclerView and keeps it current through
 * pull-to-refresh, a retry view, scroll-triggered growth and an Otto event bus. onCreate reads the
 * arguments that newInstance stores and registers on the bus. onViewCreated then builds the list
 * and adapter and calls initInstance, which does the first load and wires the listeners. Every
 * load goes through getLoadHistory, which asks the server for the first `limit` items and gives
 * the adapter the whole result instead of appending a page. loadMore raises `limit` when the end
 * of the list is visible, so paging works by re-requesting a longer list, and each successful
 * count is posted back on the bus as a badge update.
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

class ManageOrgProgressFragment : Fragment() {

    private var mLayoutManager: LinearLayoutManager? = null
    private var adapter: ManageOrgAdapter? = null
    private var orgId: Int? = null
    private var role: String? = null
    private var orgPhoto: String? = null
    /**
     * Largest item count that has already triggered loadMore. Another load happens only once the
     * adapter holds more items than this, so a server that returns no new items stops the growth.
     */
    private var maxTotalItemCount:Int=0
    /**
     * Number of items requested per call. It starts at 8 and loadMore adds 5 each time, giving 8,
     * 13, 18 and so on.
     */
    private var limit = 8
    private var sharedPreferProfile:SharedPreferProfile?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_manage_org_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        sharedPreferProfile= SharedPreferProfile(activity!!.applicationContext)
        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).layoutManager=mLayoutManager
        // orgId and role were set from the arguments in onCreate, which runs before this method.
        adapter= ManageOrgAdapter(orgId,role)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).adapter=adapter
        initInstance()
    }

    private fun initInstance() {
        getLoadHistory()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_progress_manage_org).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Every fragment registered on the bus with a "-" handler reloads on this event,
                // including this one through onBusEvent, in addition to the direct
                // getLoadHistory call below.
                val data = OttoData()
                data.status = "-"
                OttoBus.getBus().post(data)
                getLoadHistory()
            }

        })
        // Retry view shown by getLoadHistory after a failed or unsuccessful response. Tapping it
        // reloads the same way pull-to-refresh does.
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val data = OttoData()
                data.status = "-"
                OttoBus.getBus().post(data)
                getLoadHistory()
            }

        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with zero deltas after a layout pass, so
                // loadMore can run right after a load without the user scrolling.
                loadMore()
            }
        })
    }

    private fun getLoadHistory() {
        // Resets the screen to the list state before the request. The retry and empty views come
        // back only from the callbacks below.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).visibility=View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tv_non_data).visibility=View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_progress_manage_org).isRefreshing=true

        // Requests items with status "inprogress" for this org and user. The user id is stored as
        // a string and parsed here, so a non-numeric value makes Integer.parseInt throw
        // NumberFormatException before any request is sent.
        val call = HttpManagerNeo.getInstance().service.loadHistoryCollectionStatusApi("Bearer ${sharedPreferProfile!!.tokenJwt}",limit, "inprogress",orgId!!,Integer.parseInt(sharedPreferProfile!!.idUsername!!))

        call.enqueue(object : Callback<CallApiLocationDao> {
            override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                // skip UI updates once the fragment's view is gone
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swp_progress_manage_org).isRefreshing=false
                // linearLayout is the indicator that loadMore shows while a longer list is being
                // fetched.
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.GONE
                requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).visibility=View.GONE
                requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.VISIBLE

                }
            }

            override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
                val resData=response.body()
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null) {
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.GONE
                requireView().findViewById<SwipeRefreshLayout>(R.id.swp_progress_manage_org).isRefreshing=false
                if(response.isSuccessful){
                    // The adapter receives the full result for the current limit, not only the
                    // newly added items.
                    adapter!!.setData(resData?.results!!,role,orgPhoto)
                    if(resData?.count==0){
                        requireView().findViewById<TextView>(R.id.tv_non_data).visibility=View.VISIBLE
                    }
                    // onBusEvent ignores the "InprogressUpdateBadge" status, so this post updates
                    // the badge without starting another load here. A count of 0 is posted too.
                    val data = OttoData()
                    data.status = "InprogressUpdateBadge"
                    data.badge=resData?.count.toString()
                    OttoBus.getBus().post(data)
                    adapter!!.notifyDataSetChanged()
                }
                else{
                    // error
                    requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.VISIBLE
                    // On an error status the list stays visible with whatever it already held, and
                    // the retry view appears alongside it.
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).visibility=View.VISIBLE
                }
                }
            }

        })
    }

    private fun loadMore() {
        // childCount is the number of attached row views, not a position. Added to the first
        // visible position, it gives the index just past the last shown row.
        val lastPosition=requireView().findViewById<RecyclerView>(R.id.mRecyclerViewProgressManageOrg).childCount
        val totalItem=mLayoutManager!!.itemCount
        val firstVisibleItem=mLayoutManager!!.findFirstVisibleItemPosition()
        // Example: with 13 items, first visible position 8 and 5 children, 5 + 8 >= 13, so the end
        // is reached. On an empty list findFirstVisibleItemPosition returns -1, and 0 + -1 >= 0 is
        // false, so nothing loads.
        if(lastPosition + firstVisibleItem>=totalItem){
            requireView().findViewById<SwipeRefreshLayout>(R.id.swp_progress_manage_org).isRefreshing=false
            if(totalItem>maxTotalItemCount){
                maxTotalItemCount=totalItem
                limit+=5
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility=View.VISIBLE
                getLoadHistory()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to -1 when the "report_tos" key is absent.
        orgId = arguments!!.getInt("report_tos",-1)
        role = arguments!!.getString("role")
        orgPhoto = arguments!!.getString("orgPhoto")
        // Registration lasts from onCreate until onDestroy, so events can arrive while the view
        // does not exist. getLoadHistory calls requireView(), so onBusEvent skips it then.
        OttoBus.getBus().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        OttoBus.getBus().unregister(this)
    }
    /*onEvent*/

    @Subscribe
    fun onBusEvent(data: OttoData) {
        // Only the "-" reload event triggers a load. Badge events and other statuses pass through
        // untouched.
        if (data.status.equals("-") && view != null) {
            getLoadHistory()
        }
    }
    /**
     * Bundle keys must match the ones onCreate reads: "report_tos", "role" and "orgPhoto".
     */
    fun newInstance(orgId: Int,role: String?,orgPhoto: String?): ManageOrgProgressFragment {
        val fragment = ManageOrgProgressFragment()
        val bundle = Bundle()
        bundle.putInt("report_tos", orgId)
        bundle.putString("role", role)
        bundle.putString("orgPhoto",orgPhoto)
        fragment.arguments = bundle
        return fragment

    }
}
