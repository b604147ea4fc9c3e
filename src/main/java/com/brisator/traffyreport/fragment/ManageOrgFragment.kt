/*
 * Shows a list of results for one entry of an organization, fetched from a remote service with a
 * bearer token and refreshed on demand. newInstance packs the arguments, onCreate unpacks them,
 * and onViewCreated sets up a RecyclerView with a ManageOrgAdapterV2 before initInstance sends the
 * first request. Paging re-fetches a larger first page rather than appending: reaching the bottom
 * raises limit by 5 and requests again. Response callbacks switch between the list, a load-more
 * indicator, an empty-data text and a retry panel.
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

import com.facebook.FacebookSdk
import com.google.gson.Gson
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.ManageOrgAdapterV2
import com.brisator.traffyreport.manager.HttpManagerNeo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManageOrgFragment : Fragment() {
    // Variable
    private var stateOrg: StateOrg? = null
    /**
     * Index into stateOrg.results; the id at this index goes into every request, and the index
     * itself is passed to the adapter.
     */
    private var position: Int? = null
    private var orgId: Int? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var adapter: ManageOrgAdapterV2? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Page size for the next request. It starts at 8 and grows 8, 13, 18 and so on with each
     * load-more.
     */
    private var limit = 8
    /**
     * Highest item count that has already triggered a load-more. If a reload brings no new items,
     * the count stays equal to this and scrolling sends no further request.
     */
    private var maxTotalItemCount = 0
    private var role: String? = null
    private var orgPhoto: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_org_wait, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sharedPreferProfile = SharedPreferProfile(FacebookSdk.getApplicationContext())
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).layoutManager = mLayoutManager
        // onCreate runs before onViewCreated, so orgId and role are already read from the
        // arguments here. The adapter starts with no data.
        adapter = ManageOrgAdapterV2(orgId,role)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).adapter = adapter

        initInstance()
    }

    private fun initInstance() {
        getLoadHistory()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).setOnRefreshListener { getLoadHistory() }
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).setOnClickListener { getLoadHistory() }

        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event, however small, and loadMore decides whether to
                // fetch.
                loadMore()
            }
        })
    }

    private fun getLoadHistory() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_non_data).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing = true

        // Every `!!` here throws if its value is null, and parseInt throws if idUsername is not
        // numeric. stateOrg.results must contain the stored position.
        val update = HttpManagerNeo.getInstance().service
                .getFondueMessage("Bearer " + sharedPreferProfile!!.tokenJwt,
                        limit,
                        orgId!!,
                        Integer.parseInt(sharedPreferProfile!!.idUsername),
                        stateOrg!!.results!![position!!].id!!)

        update.enqueue(object : Callback<CallApiLocationDao> {
            override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
                // A reply that arrives after the view is gone has nothing to show.
                if (view == null) return
                if (response.isSuccessful) {
                    val caldao = response.body()
                    // linearLayout is the load-more indicator shown by loadMore. It is hidden and
                    // the refresh spinner stopped only inside this check.
                    if (requireView().findViewById<LinearLayout>(R.id.linearLayout) != null) {
                        requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing = false
                    }
                    // A count of zero shows the empty-data text, but the (empty) results are still
                    // passed to the adapter below.
                    if (caldao!!.count != null && caldao!!.count == 0) {
                        requireView().findViewById<TextView>(R.id.tv_non_data).visibility = View.VISIBLE
                    }

                    // setData receives the whole result list for the current limit, which includes
                    // the rows already shown, so the list is replaced rather than extended.
                    adapter!!.setData(caldao!!.results!!, role, orgPhoto, stateOrg!!, this@ManageOrgFragment!!.position!!)
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).adapter = adapter
                    adapter!!.notifyDataSetChanged()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility = View.VISIBLE
                }
            }

            // On a network failure the list is hidden and the retry panel is shown. Tapping the
            // panel calls getLoadHistory again.
            override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                if (view == null) return
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org) != null) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing = false
                    requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.VISIBLE
                }
            }

        })
    }

    private fun loadMore() {
        // childCount counts only the rows currently laid out, not every item in the adapter.
        val visibleItemCount = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).childCount
        val totalItemCount = mLayoutManager!!.itemCount
        val pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()
        // Example: 8 items, first visible position 3 and 5 rows on screen gives 3 + 5 >= 8, so the
        // end of the list is reached.
        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing = false
            // Example: with maxTotalItemCount 0 and 8 items, the max becomes 8, limit becomes 13
            // and a request is sent. If 13 items come back, the next bottom reach moves limit to
            // 18.
            if (totalItemCount > maxTotalItemCount) {
                maxTotalItemCount = totalItemCount
                limit += 5
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE
                getLoadHistory()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "report_tos" gives -1. A missing "position" gives 0, the default of getInt.
        orgId = requireArguments().getInt("report_tos", -1)
        role = requireArguments().getString("role")

        orgPhoto = requireArguments().getString("orgPhoto")
        position = requireArguments().getInt("position")
        // stateOrg travels as a Gson JSON string and is decoded into a new object here.
        stateOrg = Gson().fromJson(requireArguments().getString("stateOrgParcel"), StateOrg::class.java)
    }

    /**
     * Must be called on an existing instance, and returns a new fragment. Its argument keys must
     * match the ones read in onCreate.
     */
    fun newInstance(stateOrg: StateOrg, idOrg: Int, role: String?,orgPhoto:String?,position:Int): ManageOrgFragment {
        val fragment = ManageOrgFragment()
        val args = Bundle()
        args.putInt("report_tos", idOrg)
        args.putString("role", role)
        args.putString("orgPhoto",orgPhoto)
        args.putString("stateOrgParcel", Gson().toJson(stateOrg))
        args.putInt("position",position)
        fragment.arguments = args
        return fragment
    }
}
