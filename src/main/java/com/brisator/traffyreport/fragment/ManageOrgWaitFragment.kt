/*
 * Shows the items the server returns for one org with the "report" status in a pull-to-refresh
 * list, and grows that list as the user scrolls. onCreate reads the org id, role and photo from
 * the arguments. onViewCreated then wires the RecyclerView and adapter, and initInstance starts
 * the first load and sets up the refresh, retry and scroll listeners. Every load goes through
 * getLoadHistory, which fetches the list from the start at the current limit, hands the results to
 * the adapter and posts the count on the Otto bus. loadMore raises the limit at the end of the
 * list, and "-" bus events trigger a reload.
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

class ManageOrgWaitFragment : Fragment() {
    private var adapter: ManageOrgAdapter? = null
    /**
     * Number of items requested per load. It starts at 8 and grows by 5 in loadMore, and each load
     * fetches from the first item up to this size.
     */
    private var limit = 8
    /**
     * Largest item count seen when the end of the list was reached. loadMore grows the limit only
     * when the count exceeds this, so a server with no further items stops the growth.
     */
    private var maxTotalItemCount = 0
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Read in onCreate, and -1 when the argument is absent. getLoadHistory needs it to be
     * non-null.
     */
    private var orgId: Int? = null
    private var role: String? = null
    private var orgPhoto: String? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_org_wait, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be set before initInstance, because getLoadHistory reads the token and user id from
        // it.
        sharedPreferProfile = SharedPreferProfile(FacebookSdk.getApplicationContext())
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg)
        mRecyclerView.layoutManager = mLayoutManager
        // onCreate has already run, so orgId and role hold the argument values when the adapter
        // takes them.
        adapter = ManageOrgAdapter(orgId, role)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).adapter =
            adapter
        initInstance()
    }

    private fun initInstance() {
        getLoadHistory()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // A "-" status asks every registered subscriber to reload. This fragment is
                    // also registered and reloads in onBusEvent.
                    val data = OttoData()
                    data.status = "-"
                    OttoBus.getBus().post(data)
                    getLoadHistory()
                }
            })
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The retry view reloads in the same way as a pull-to-refresh.
                    val data = OttoData()
                    data.status = "-"
                    OttoBus.getBus().post(data)
                    getLoadHistory()
                }
            })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Runs on every scroll step; loadMore itself decides whether to fetch more.
                    loadMore()
                }
            })
    }

    /**
     * Marks the list as refreshing, then requests the whole list at the current limit. The
     * callbacks update the views only if the fragment still has a view.
     */
    private fun getLoadHistory() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_non_data).visibility = View.GONE
        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing =
            true
        // A null token or orgId throws from !! while the call is built. The catch below ends the
        // load without a request.
        try {
            val call = HttpManagerNeo.getInstance().getService()
                .loadHistoryCollectionStatusApi(
                    "Bearer " + sharedPreferProfile!!.tokenJwt,
                    limit,
                    "report",
                    orgId!!,
                    sharedPreferProfile!!.idUsername.toInt()
                )
            call.enqueue(object : Callback<CallApiLocationDao?> {
                override fun onResponse(
                    call: Call<CallApiLocationDao?>,
                    response: Response<CallApiLocationDao?>
                ) {
                    val result = response.body()
                    // The callback can arrive after the view is destroyed. Looking up the view
                    // through the nullable view avoids requireView() throwing.
                    if (view
                            ?.findViewById<View>(R.id.linearLayout) != null
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility =
                            View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing =
                            false
                        if (response.isSuccessful) {
                            // On success, results must be non-null; the adapter takes them along
                            // with role and orgPhoto.
                            adapter!!.setData(
                                result?.results!!,
                                role, orgPhoto
                            )
                            // A count of 0 shows the empty-data text over the now empty list.
                            if (result!!.count == 0) {
                                requireView().findViewById<TextView>(R.id.tv_non_data).visibility =
                                    View.VISIBLE
                            }
                            // Posts the response's count as a string, so other subscribers can
                            // update a badge.
                            val data = OttoData()
                            data.status = "WaitUpdateBadge"
                            data.badge = result.count!!.toString()
                            OttoBus.getBus().post(data)
                            adapter!!.notifyDataSetChanged()
                        } else {
                            // A non-success status shows the retry view but leaves the list
                            // visible.
                            requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onFailure(call: Call<CallApiLocationDao?>, t: Throwable) {
                    // Same view guard as onResponse. Here the list is hidden and only the retry
                    // view stays.
                    if (view?.findViewById<View>(R.id.swp_wait_manage_org) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing =
                            false
                        requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ln_non_connect).visibility =
                            View.VISIBLE
                    }
                }
            })
        } catch (es: Exception) {
        }
    }

    /**
     * Fetches a larger list once the last item is on screen, as long as the previous growth
     * produced more items.
     */
    private fun loadMore() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg)
        val visibleItemCount = recyclerView.childCount
        val totalItemCount = mLayoutManager!!.itemCount
        val firstVisibleItemPosition = mLayoutManager!!.findFirstVisibleItemPosition()
        // True when the visible rows reach the end. For example, with 5 rows showing from position
        // 3, 5 + 3 >= 8 when 8 items are loaded.
        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing =
                false
            // Example: 8 items against max 0 sets max to 8 and limit to 13. If the server then has
            // only 10 items, reaching the end sets max to 10 and limit to 18. The next time, 10 is
            // not above 10, so no further load runs.
            if (totalItemCount > maxTotalItemCount) {
                maxTotalItemCount = totalItemCount
                limit += 5
                requireView().findViewById<LinearLayout>(R.id.linearLayout).visibility =
                    View.VISIBLE
                getLoadHistory()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key "report_tos" must match the one written in newInstance.
        orgId = requireArguments().getInt("report_tos", -1)
        role = requireArguments().getString("role")
        orgPhoto = requireArguments().getString("orgPhoto")
        // Registration here is paired with unregister in onDestroy, so the fragment keeps
        // receiving events even while its view is destroyed. Handlers that touch the view call
        // requireView(), so onBusEvent skips them then.
        OttoBus.getBus().register(this)
    }

    /**
     * Declared on an instance, so a caller needs an existing fragment to call it. It returns a new
     * fragment whose arguments onCreate reads back.
     */
    fun newInstance(orgId: Int, role: String?, orgPhoto: String?): ManageOrgWaitFragment {
        val myFragment = ManageOrgWaitFragment()
        val args = Bundle()
        args.putInt("report_tos", orgId)
        args.putString("role", role)
        args.putString("orgPhoto", orgPhoto)
        myFragment.arguments = args
        return myFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        OttoBus.getBus().unregister(this)
    }

    /**
     * Only "-" triggers a reload. Other statuses, including the WaitUpdateBadge this fragment
     * posts, are ignored here.
     */
    @Subscribe
    fun onBusEvent(data: OttoData) {
        if (data.status == "-" && view != null) {
            getLoadHistory()
        }
    }
}
