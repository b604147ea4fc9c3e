/*
 * Lets a signed-in user search organisations by text and shows the matches in a list that grows as
 * it is scrolled, after checking the stored JWT in onCreate. A search, from the button or the
 * keyboard's search key, shows the progress bar, hides the list and first fetches the user's group
 * memberships. Only when that succeeds does GroupMemberCallback store them in daoOrg and send the
 * organisation search with the current limit. ListHistoryCallback then passes the results to
 * CustomOrg along with the memberships split by role. Reaching the end of the list raises limit by
 * 5 and repeats the search, reusing the stored daoOrg.
 */
package com.brisator.traffyreport.activity

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.DAO.GetMemberGroup
import com.brisator.traffyreport.DAO.GetMemberGroups
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.CustomOrg
import com.brisator.traffyreport.manager.HttpManagerNeo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchOrg : AppCompatActivity() {
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var callPhone: String? = null
    private var pgSearch: ProgressBar? = null
    private var etSearch: EditText? = null
    /**
     * Bound in findView to the same view as etSearch, so the query text sent by callSearchOrg is
     * whatever the user typed there.
     */
    private var tvSearchOrg: EditText? = null
    private var btSearch: ImageView? = null
    private var resultSearch: TextView? = null
    /**
     * Read from the launching intent; when it is 1, initInstances turns resultSearch into a red
     * notice before any search.
     */
    private var incinerateFlag: Int? = null
    private var recyclerView: androidx.recyclerview.widget.RecyclerView? =
        null//initializin the recycler view
    private var customAdapter: CustomOrg? =
        null//adapter that shows the search results
    /**
     * totalItemCount, lastVisibleItem and maxTotalItemCount are kept across scroll events so that
     * each new list length triggers only one larger reload.
     */
    private var totalItemCount: Int = 0
    private var lastVisibleItem: Int = 0
    private var maxTotalItemCount = 0
    /**
     * Page size sent to the search; it starts at 10 and only grows, by 5 for each new list end
     * reached.
     */
    private var limit = 10
    /**
     * Memberships from the last successful group request; ListHistoryCallback dereferences it, so
     * it must be set before any search result arrives.
     */
    private var daoOrg: GetMemberGroup? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_org)
        val toolbar: Toolbar =
            findViewById<Toolbar>(com.brisator.traffy_report.R.id.toolbar2) //Toolbar is used to use custom toolbars
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = "สมัคร"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        sharedPreferProfile = SharedPreferProfile(applicationContext)
        // A refresh is attempted only when both the token and its time are stored; a missing token
        // or a missing time logs the user out instead.
        if (sharedPreferProfile?.tokenJwt != null) {
            if (sharedPreferProfile?.timeTokenJwt != null) {
                Utils.refreshToken(this, sharedPreferProfile?.timeTokenJwt!!)
            } else {
                Utils.logout(this)
            }
        } else {
            Utils.logout(this)
        }
        val extras = intent.extras
        if (extras != null) {
            // Bundle.getInt gives 0 when the key is absent, so an intent without "incinerate"
            // never shows the notice.
            incinerateFlag = extras.getInt("incinerate")
            callPhone = extras.getString("phone_number")//Getting the passed data
        }
        // findView must run first, because initInstances uses every view with !!.
        findView()
        initInstances()
    }

    /**
     * Starts a search in two steps: this request's callback starts callSearchOrg, so the
     * organisation query never begins before the memberships are loaded.
     */
    private fun getGroupMember() {
        HttpManagerNeo.getInstance().service.getGroupMember(
            "Bearer ${sharedPreferProfile!!.tokenJwt}"
        ).enqueue(GroupMemberCallback())
    }

    private fun callSearchOrg() {
        // Sends the current field text and limit; the paging listener calls this directly,
        // skipping the membership request.
        HttpManagerNeo.getInstance().service.getOrgSearch(
            "Bearer ${sharedPreferProfile!!.tokenJwt}",
            "" + tvSearchOrg!!.text.toString(),
            limit
        ).enqueue(ListHistoryCallback())
    }

    private fun initInstances() {
        if (incinerateFlag != null && incinerateFlag == 1) {
            resultSearch!!.text = "* ค้นหาอำเภอ/จังหวัด และขอเป็นเจ้าหน้าที"
            resultSearch!!.setTextColor(Color.parseColor("#e60000"))
        }
        customAdapter = CustomOrg()
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = customAdapter

        // The button starts a search even when the field is empty, unlike the keyboard action
        // below.
        btSearch!!.setOnClickListener {
            pgSearch!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
            getGroupMember()
        }

        etSearch!!.setOnEditorActionListener(TextView.OnEditorActionListener { textView: TextView?, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId==EditorInfo.IME_ACTION_SEARCH)
            {
                // An empty field with the search key only hides the keyboard, leaving the progress
                // bar and list unchanged.
                if(etSearch!!.length() > 0) {
                    pgSearch!!.visibility = View.VISIBLE
                    recyclerView!!.visibility = View.GONE
                    getGroupMember()
                }else if (currentFocus != null) {
                    val imm: InputMethodManager = getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager

                    imm.hideSoftInputFromWindow(
                        currentFocus!!.windowToken, 0
                    )
                }
            }
            // Returning false leaves the editor's default handling of the action in place.
            return@OnEditorActionListener false
        })
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // With 10 items and item 9 visible, 9 + 1 >= 10 holds; since 10 > 0,
                // maxTotalItemCount becomes 10 and limit becomes 15. The reload fires again only
                // after the adapter reports more than 10 items.
                if (lastVisibleItem + 1 >= totalItemCount) {
                    if (totalItemCount > maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount
                        limit += 5
                        callSearchOrg()
                    }
                    //load more here and increase the limit
                }
            }
        })
    }

    private fun findView() {
        pgSearch = findViewById(com.brisator.traffy_report.R.id.pg_search)
        etSearch = findViewById(com.brisator.traffy_report.R.id.et_search)
        tvSearchOrg = findViewById(com.brisator.traffy_report.R.id.et_search)
        btSearch = findViewById(com.brisator.traffy_report.R.id.bt_search)
        resultSearch = findViewById(com.brisator.traffy_report.R.id.result_search)
        recyclerView = findViewById(com.brisator.traffy_report.R.id.recycler_view)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * A touch that starts outside the focused EditText clears its focus and hides the keyboard;
     * touches inside it, or with no EditText focused, pass straight through.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Answers the group-membership request; the search always waits on it so that daoOrg is filled
     * before any results are shown. When it fails the progress bar is hidden and no search runs.
     */
    private inner class GroupMemberCallback : Callback<GetMemberGroup> {
        override fun onResponse(
            call: Call<GetMemberGroup>,
            response: Response<GetMemberGroup>
        ) {
            if (response.isSuccessful && response.body() != null) {
                daoOrg = response.body()
                callSearchOrg()
            } else {
                pgSearch!!.visibility = View.GONE
            }
        }

        override fun onFailure(call: Call<GetMemberGroup>, t: Throwable) {
            pgSearch!!.visibility = View.GONE
        }
    }

    /**
     * Shows one search response: a nonzero count fills the list and reports the number of results,
     * while zero hides the list and shows a not-found message.
     */
    private inner class ListHistoryCallback : Callback<GetMemberGroups> {
        override fun onResponse(
            call: Call<GetMemberGroups>,
            response: Response<GetMemberGroups>
        ) {
            // When the response is not successful the progress bar and the list are hidden, as
            // in onFailure.
            if (response.isSuccessful) {
                // A successful response is assumed to carry a body; the !! fails otherwise.
                val resultTemp = response.body()!!
                if (resultTemp.count != 0) {
                    pgSearch!!.visibility = View.GONE
                    recyclerView!!.visibility = View.VISIBLE
                    // The adapter gets the organisation results plus two membership lists: roles
                    // "admin" and "staff" together, and role "member" alone; other roles go to
                    // neither list.
                    customAdapter!!.setData(resultTemp,
                        daoOrg!!.result.filter {
                            it.role == "admin" || it.role == "staff"
                        },
                        daoOrg!!.result.filter {
                            it.role == "member"
                        }
                    )
                    // The whole list is redrawn, because each reload returns every item up to the
                    // new limit rather than only the added ones.
                    customAdapter!!.notifyDataSetChanged()

                    resultSearch!!.text = "ผลการค้นหา " + resultTemp.count + " รายการ"
                    if (currentFocus != null) {
                        val imm: InputMethodManager = getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager

                        imm.hideSoftInputFromWindow(
                            currentFocus!!.windowToken, 0
                        )
                    }
                } else {
                    // The list is hidden on an empty result, so the scroll listener cannot request
                    // another page until a later search returns items.
                    pgSearch!!.visibility = View.GONE
                    recyclerView!!.visibility = View.GONE
                    resultSearch!!.text = "ไม่พบข้อมูลที่ค้นหา"
                    if (currentFocus != null) {
                        val imm: InputMethodManager = getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager

                        imm.hideSoftInputFromWindow(
                            currentFocus!!.windowToken, 0
                        )
                    }
                }
            } else {
                pgSearch!!.visibility = View.GONE
                recyclerView!!.visibility = View.GONE
            }
        }

        override fun onFailure(call: Call<GetMemberGroups>, t: Throwable) {
            pgSearch!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
        }
    }
}
