/*
 * Lists an organisation's reports whose status is "finish" in a RecyclerView that can be refreshed
 * by swiping, and loads a larger page when the user scrolls to the end. onCreate reads the org id,
 * role and photo from the arguments and registers on the Otto bus. onViewCreated then builds the
 * list and calls initInstance, which loads the first page and sets up the refresh, retry and
 * scroll listeners. Each load asks the server for the first `limit` items, replaces the adapter
 * data, and posts a "FinishUpdateBadge" event with the total count. A refresh posts "-" on the bus
 * so that registered subscribers, this one included, reload.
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

class ManageOrgFinishFragment : Fragment() {
    private var mLayoutManager: LinearLayoutManager? = null
    private var adapter: ManageOrgAdapter? = null
    private var orgId: Int? = null
    /**
     * Highest item count seen when the end of the list was reached; it keeps the same count from
     * starting another load.
     */
    private var maxTotalItemCount = 0
    /**
     * Grows by 5 at each end-of-list load, and the whole list is fetched again rather than
     * appended to.
     */
    private var limit: Int = 8
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var role: String? = null
    private var orgPhoto: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manage_org_finish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must be set before initInstance, because getLoadHistory reads the token and user id from
        // it.
        sharedPreferProfile = SharedPreferProfile(activity!!.applicationContext)
        mLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).layoutManager = mLayoutManager
        // orgId and role are already filled in, since onCreate runs before onViewCreated.
        adapter = ManageOrgAdapter(orgId, role)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).adapter = adapter
        initInstance()
    }

    private fun initInstance() {
        getLoadHistory()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swp_finish_manage_org).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Posts "-" so other bus subscribers reload too. This fragment also receives its
                // own post through onBusEvent, so a refresh issues getLoadHistory twice.
                val data = OttoData()
                data.status = "-"
                OttoBus.getBus().post(data)
                getLoadHistory()
            }
        })

        // The retry panel appears after a failed load and does the same as a swipe refresh.
        view!!.findViewById<LinearLayout>(R.id.ln_non_connect).setOnClickListener {
            val data = OttoData()
            data.status = "-"
            OttoBus.getBus().post(data)
            getLoadHistory()
        }

        // onScrolled runs on every scroll step, so loadMore decides whether a load is needed.
        view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                loadMore()
            }
        })
    }

    /**
     * Hides the empty and error views, shows the spinner, then requests the first `limit` items.
     */
    private fun getLoadHistory() {
        view!!.findViewById<LinearLayout>(R.id.ln_non_connect).visibility = LinearLayout.GONE
        view!!.findViewById<TextView>(R.id.tv_non_data).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).visibility = View.VISIBLE
        view!!.findViewById<SwipeRefreshLayout>(R.id.swp_finish_manage_org).setRefreshing(true)
        // orgId is -1 if the argument was missing, and idUsername must parse as an Int or toInt
        // throws.
        val call = HttpManagerNeo.getInstance().service.loadHistoryCollectionStatusApi("Bearer " + sharedPreferProfile!!.tokenJwt, limit, "finish", orgId!!, sharedPreferProfile!!.idUsername.toInt())

        call.enqueue(object : Callback<CallApiLocationDao> {
            override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
                val dao = response.body()
                // When the reply comes after the view is gone, view? gives null and the whole
                // update is skipped.
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null) {
                    view!!.findViewById<LinearLayout>(R.id.linearLayout).visibility = LinearLayout.GONE
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swp_finish_manage_org).setRefreshing(false)
                    if (response.isSuccessful) {
                        // The data is replaced, not appended, because each request returns the
                        // first `limit` items again.
                        adapter!!.setData(dao?.results!!, role, orgPhoto)
                        // The empty text is shown only when count is exactly 0, and that count is
                        // still posted as the badge.
                        if (dao.count != null && dao.count == 0) {
                            view!!.findViewById<TextView>(R.id.tv_non_data).visibility = TextView.VISIBLE
                        }
                        val data = OttoData()
                        data.status = "FinishUpdateBadge"
                        data.badge = dao.count!!.toString()
                        OttoBus.getBus().post(data)
                        adapter!!.notifyDataSetChanged()
                    } else {
                        view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).visibility = RecyclerView.VISIBLE
                        view!!.findViewById<LinearLayout>(R.id.ln_non_connect).visibility = LinearLayout.VISIBLE
                    }
                }
            }

            // A network failure hides the list completely, unlike a non-success response.
            override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                if (view?.findViewById<LinearLayout>(R.id.linearLayout) != null) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swp_finish_manage_org).setRefreshing(false)
                    view!!.findViewById<LinearLayout>(R.id.linearLayout).visibility = LinearLayout.GONE
                    view!!.findViewById<LinearLayout>(R.id.ln_non_connect).visibility = LinearLayout.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).visibility = RecyclerView.GONE

                }
            }
        })
    }

    /**
     * Example: childCount 8, first visible 2 and itemCount 10 give 10 >= 10, and 10 > max 0, so
     * max becomes 10, limit goes from 8 to 13 and the list reloads. If the reply still has 10
     * items, the next check finds 10 is not > 10, so no more loads start.
     */
    private fun loadMore() {
        val visibleItemCount = view!!.findViewById<RecyclerView>(R.id.mRecyclerViewFinishManageOrg).childCount
        val totalItemCount = mLayoutManager!!.itemCount
        val firstVisibleItem = mLayoutManager!!.findFirstVisibleItemPosition()
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (totalItemCount > maxTotalItemCount) {
                maxTotalItemCount = totalItemCount
                limit += 5
                // Shown while the larger page loads; both callbacks hide it again.
                view!!.findViewById<LinearLayout>(R.id.linearLayout).visibility = LinearLayout.VISIBLE
                getLoadHistory()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is used when the argument is missing.
        orgId = arguments!!.getInt("report_tos", -1)
        role = arguments!!.getString("role")
        orgPhoto = arguments!!.getString("orgPhoto")
        // Registered in onCreate and unregistered in onDestroy, so events can arrive between
        // onDestroyView and onDestroy, while view is null; onBusEvent then skips the reload.
        OttoBus.getBus().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        OttoBus.getBus().unregister(this)
    }

    /**
     * Only "-" starts a reload, so the "FinishUpdateBadge" events this fragment posts do not cause
     * a loop.
     */
    @Subscribe
    fun onBusEvent(data: OttoData) {
        if (data.status == "-" && view != null) {
            getLoadHistory()
        }
    }

    /**
     * This is an instance member, so it is called on an existing fragment; it returns a new one
     * with the argument keys that onCreate reads.
     */
    fun newInstance(orgId: Int, role: String?, orgPhoto: String?): ManageOrgFinishFragment {
        val pageFragment = ManageOrgFinishFragment()
        val args = Bundle()
        args.putInt("report_tos", orgId)
        args.putString("role", role)
        args.putString("orgPhoto", orgPhoto)
        pageFragment.arguments = args
        return pageFragment
    }
}
