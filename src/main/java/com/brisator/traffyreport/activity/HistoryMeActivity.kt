/*
 * Shows the signed-in user's own report history as a list loaded from the HistoryMe call of
 * HttpManagerNeo's service. onCreate checks the stored token fields and then calls initInstances,
 * which starts the first request and wires up the RecyclerView, a scroll listener and
 * pull-to-refresh. Every request goes through callHistory and lands in ListHistoryCallback, which
 * feeds the adapter and switches the list, the no-data panel, the linearLayoutMe footer and the
 * spinner. The listener and the callback share limits and maxTotalItemCount: limits is how many
 * records the next request asks for, and maxTotalItemCount stops the same list end from triggering
 * more than one load.
 */
package com.brisator.traffyreport.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.CustomAdapterPageSearch
import com.brisator.traffyreport.manager.HttpManagerNeo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class HistoryMeActivity : AppCompatActivity() {

    /**
     * Item count at which the last load-more was started; the list must grow past it before
     * another load-more request is sent.
     */
    private var maxTotalItemCount: Int = 0
    private var adapter: CustomAdapterPageSearch? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var swiperefresh: SwipeRefreshLayout? = null
    private var mRecyclerViewHistoryME: RecyclerView? = null
    /**
     * Number of records asked for in one request; it starts at 8 and grows by 5 per load-more, and
     * each response is handed whole to adapter.setData.
     */
    private var limits = 8

    private var totalItemCount: Int = 0
    private var lastVisibleItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_me)
        swiperefresh = findViewById(R.id.swiperefresh)
        mRecyclerViewHistoryME = this.findViewById(R.id.mRecyclerViewHistoryME)
        sharedPreferProfile = SharedPreferProfile(applicationContext)

        swiperefresh?.setColorSchemeResources(R.color.colorAccent)
        swiperefresh?.isRefreshing = true

        val linearLayout = findViewById<LinearLayout>(R.id.linearLayoutMe)
        linearLayout.visibility = View.GONE

        val linearLayout2 = findViewById<LinearLayout>(R.id.linearLayoutMe)
        linearLayout2.visibility = View.GONE

        // Both tokenJwt and timeTokenJwt must be stored to reach Utils.refreshToken; a missing
        // value leads to Utils.logout. initInstances runs afterwards in every case.
        if (sharedPreferProfile!!.tokenJwt != null) {
            if (sharedPreferProfile?.timeTokenJwt != null) {
                Utils.refreshToken(this, sharedPreferProfile!!.timeTokenJwt!!)
            } else {
                Utils.logout(this)
            }
        } else {
            Utils.logout(this)
        }
        initInstances()
    }

    private fun initInstances() {

        // The spinner is shown before the first request; both callback paths clear it.
        swiperefresh!!.isRefreshing = true

        callHistory()

        mRecyclerViewHistoryME?.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        adapter = CustomAdapterPageSearch()

        val mLayoutManager = LinearLayoutManager(applicationContext)
        mRecyclerViewHistoryME?.layoutManager = mLayoutManager
        mRecyclerViewHistoryME?.adapter = adapter

        val linearLayoutManager = mRecyclerViewHistoryME?.layoutManager as LinearLayoutManager

        mRecyclerViewHistoryME?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()


                // Example: with 8 items and the last visible index at 7, 7 + 1 >= 8 holds and 8 >
                // 0, so maxTotalItemCount becomes 8, limits becomes 13, the footer appears and a
                // request goes out. Further scrolling while the list still has 8 items does
                // nothing, because 8 > 8 is false. If the server returns no more rows, no further
                // load-more ever starts.
                if (lastVisibleItem + 1 >= totalItemCount) {
                    // เริ่มโหลดข้อมูลเพิ่มเติมจากตรงนี้
                    if (totalItemCount > maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount
                        limits += 5

                        val linearLayout = findViewById<LinearLayout>(R.id.linearLayoutMe)
                        linearLayout.visibility = View.VISIBLE

                        callHistory()
                    }

                }

                // The stored tab is 0 once anything past the first row is the last visible one,
                // and 1 otherwise, which includes an empty list where the position is -1.
                if (lastVisibleItem > 0) {
                    sharedPreferProfile!!.tab = 0
                } else {
                    sharedPreferProfile!!.tab = 1
                }

            }

        })

        // A refresh re-sends the request with the current limits, so it reloads as many rows as
        // the list has already grown to.
        swiperefresh!!.setOnRefreshListener {

            swiperefresh!!.isRefreshing = true

            callHistory()
        }

    }


    private fun callHistory() {


        val service = HttpManagerNeo.getInstance().service
        val call =
            service.HistoryMe("Bearer " + sharedPreferProfile!!.tokenJwt,
                limits,
                sharedPreferProfile!!.idUsername)
        call.enqueue(ListHistoryCallback())
    }


    private inner class ListHistoryCallback : Callback<CallApiLocationDao> {
        override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
            // A non-successful response or an empty body leaves the list as it is; the spinner and
            // footer are still reset below.
            if (response.isSuccessful && response.body() != null) {
                swiperefresh!!.isRefreshing = false
                val listV2 = response.body()

                // Non-empty results hide the no-data panel and show the list. Empty results do the
                // reverse. The null check means the layout does not have to contain lny_no_data.
                if (listV2!!.results.size != 0) {

                    if (findViewById<LinearLayout?>(R.id.lny_no_data) != null) {
                        val linearLayout = findViewById<LinearLayout>(R.id.lny_no_data)
                        linearLayout.visibility = View.GONE
                    }

                    mRecyclerViewHistoryME!!.visibility = View.VISIBLE

                    adapter?.setData(listV2)
                    adapter?.notifyDataSetChanged()

                } else {

                    if (findViewById<LinearLayout?>(R.id.lny_no_data) != null) {
                        val linearLayout = findViewById<LinearLayout>(R.id.lny_no_data)
                        linearLayout.visibility = View.VISIBLE
                    }

                    mRecyclerViewHistoryME!!.visibility = View.GONE
                }


            }

            // This runs for every response, successful or not.
            swiperefresh!!.isRefreshing = false


            val linearLayout = findViewById<LinearLayout>(R.id.linearLayoutMe)
            linearLayout.visibility = View.GONE
        }

        /**
         * On failure both the list and the no-data panel are hidden, so neither one is shown.
         */
        override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {

            val linearLayout = findViewById<LinearLayout>(R.id.linearLayoutMe)
            linearLayout.visibility = View.GONE

            swiperefresh!!.isRefreshing = false

            mRecyclerViewHistoryME!!.visibility = View.GONE

            if (findViewById<LinearLayout?>(R.id.lny_no_data) != null) {
                val linearLayout = findViewById<LinearLayout>(R.id.lny_no_data)
                linearLayout.visibility = View.GONE
            }

        }

    }


}
