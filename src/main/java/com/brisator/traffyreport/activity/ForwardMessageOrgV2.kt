/*
 * Searches organizations over an authenticated HTTP call and lists the matches for forwarding,
 * leaving out organizations whose ids arrive in the invite list. onCreate reads the launch extras
 * and the profile preferences, then initInstances wires the list, the search button, the keyboard
 * search action and a scroll listener. All three triggers end in callSearchOrg, which enqueues the
 * request and, in its callback, switches between progress bar, list and result text and hands the
 * filtered list to the adapter. The invite list, organization id and selection state must be set
 * before any search runs, and dispatchTouchEvent drops the keyboard when a tap lands outside the
 * focused field.
 */
package com.brisator.traffyreport.activity

import android.app.ProgressDialog
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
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

import com.google.gson.Gson
import com.brisator.traffyreport.DAO.GetMemberGroupForward
import com.brisator.traffyreport.DAO.ResultGroupMemberForward
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.CustomAdapterForwardMsgV2
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.brisator.traffyreport.manager.http.ApiServicesNeo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForwardMessageOrgV2 : AppCompatActivity() {

    private var progress: ProgressDialog?= null
    private var customAdapter: CustomAdapterForwardMsgV2?= null
    private var msgChangeOrg: String?= null
    /**
     * Ids to drop from every result; the result filter dereferences it with !!, so it must be
     * present before a non-empty result arrives.
     */
    private var inviteOrg: ArrayList<Int>?= null
    /**
     * Bundle.getInt yields 0 when the key is missing, so this is null only when the intent has no
     * extras at all, and callSearchOrg requires it non-null.
     */
    private var orgId: Int?= null
    private var stateOrgSelected: String?= null
    private var sharedPreferProfile: SharedPreferProfile?= null
    private var msgId: Int?= null
    private var totalItemCount=0
    private var lastVisibleItem=0
    /**
     * Largest item count that has already caused a scroll reload; because the check is strictly
     * greater, each list size causes at most one reload.
     */
    private var maxTotalItemCount: Int=0
    /**
     * Starts at 10 and grows by 5 on each scroll-triggered reload.
     */
    private var limit=10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_org)
        val toolbar = findViewById<Toolbar>(com.brisator.traffy_report.R.id.toolbar2)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = "ค้นหาโยนงาน"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        progress = ProgressDialog(this@ForwardMessageOrgV2)
        sharedPreferProfile = SharedPreferProfile(applicationContext)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // Returns null if the extra is absent, which leaves inviteOrg null.
            inviteOrg = bundle.getIntegerArrayList("id_org_invite")
            orgId = bundle.getInt("id_org")
            msgId = bundle.getInt("id_msg")
            stateOrgSelected = bundle.getString("stateOrgSelected")
        }

        initInstances()
    }

    private fun initInstances() {
        customAdapter= CustomAdapterForwardMsgV2()
        val layoutManager = LinearLayoutManager(applicationContext)
        val rvOrg= findViewById<RecyclerView>(R.id.recycler_view)
        rvOrg.layoutManager= layoutManager

        // Same view id as rvOrg, so this is the same RecyclerView; the adapter is attached once
        // here and later fed through setData.
        val rvSearch= findViewById<RecyclerView>(R.id.recycler_view)
        rvSearch.adapter= customAdapter

        val searchOrg= findViewById<ImageView>(R.id.bt_search)
        searchOrg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the keyboard action below, the button searches even when the field is
                // empty.
                findViewById<ProgressBar>(R.id.pg_search).visibility= View.VISIBLE
                findViewById<RecyclerView>(R.id.recycler_view).visibility= View.GONE
                callSearchOrg()
            }
        })

        val editSearch= findViewById<EditText>(R.id.et_search)
        editSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Search runs only with at least one character; an empty field just closes the
                // keyboard.
                if (findViewById<EditText>(R.id.et_search).length() > 0) {
                    findViewById<ProgressBar>(R.id.pg_search).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                    callSearchOrg()
                }else{
                    if (this.currentFocus != null) {
                        val inputMethodManager: InputMethodManager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        val view: View = this.currentFocus!!
                        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the system's default handling for
            // it still runs.
            false
        }

        rvOrg.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // Example: with 10 items and last visible position 9, 9 + 1 >= 10 holds; since 10
                // > 0, maxTotalItemCount becomes 10, limit becomes 15 and the search runs again.
                // Further scrolling at 10 items does nothing because 10 > 10 is false.
                if ((lastVisibleItem +1)>= totalItemCount) {
                    if (totalItemCount>maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount
                        limit += 5
                        callSearchOrg()
                    }
                }
            }
        })
    }

    private fun callSearchOrg() {
        val service: ApiServicesNeo = HttpManagerNeo.getInstance().getService()
        // The token is read from preferences on every call, so a token saved between searches is
        // picked up without restarting the screen.
        val bearToken: String? = sharedPreferProfile!!.getTokenJwt()
        val call: Call<GetMemberGroupForward?> = service.getOrgSearchForward("Bearer $bearToken", orgId!!, findViewById<EditText>(R.id.et_search).text.toString()+"")
        call.enqueue(object : Callback<GetMemberGroupForward?> {
            override fun onResponse(call: Call<GetMemberGroupForward?>, response: Response<GetMemberGroupForward?>) {
                // An unsuccessful response is shown as a network failure is: the progress bar and
                // the list are hidden.
                if (response.isSuccessful) {
                    val respone: GetMemberGroupForward? = response.body()
                    Log.d("daoSearch", Gson().toJson(respone))
                    // The body is assumed non-null here; count decides between showing the list
                    // and the no-results message.
                    if (respone!!.count!=0) {
                        findViewById<ProgressBar>(R.id.pg_search).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        val listOrgSearch: List<ResultGroupMemberForward> = respone.result!!
                        // Removes organizations already invited, so the shown list can be shorter
                        // than count suggests, and may even be empty while this branch still runs.
                        val filterList = listOrgSearch.filter { !inviteOrg!!.contains(it.id) }
                        customAdapter!!.setData(filterList, stateOrgSelected)
                        customAdapter!!.notifyDataSetChanged()
                        // Reports the filtered size, not the server's count.
                        findViewById<TextView>(R.id.result_search).text = "ผลการค้นหา ${filterList.size} รายการ"
                        if (this@ForwardMessageOrgV2.currentFocus != null) {
                            val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            val view: View = this@ForwardMessageOrgV2.currentFocus!!
                            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }else{
                        // No matches: hide both progress bar and list and show the no-results text
                        // instead.
                        findViewById<ProgressBar>(R.id.pg_search).visibility= View.GONE
                        findViewById<RecyclerView>(R.id.recycler_view).visibility= View.GONE
                        findViewById<TextView>(R.id.result_search).text= "ไม่พบข้อมูลที่ค้นหา"
                        if (this@ForwardMessageOrgV2.currentFocus != null) {
                            val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            val view: View = this@ForwardMessageOrgV2.currentFocus!!
                            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                } else {
                    findViewById<ProgressBar>(R.id.pg_search).visibility= View.GONE
                    findViewById<RecyclerView>(R.id.recycler_view).visibility= View.GONE
                }
            }

            // Only the visibility is reset; the result text keeps whatever the previous search
            // wrote.
            override fun onFailure(call: Call<GetMemberGroupForward?>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pg_search).visibility= View.GONE
                findViewById<RecyclerView>(R.id.recycler_view).visibility= View.GONE
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            // The toolbar's up arrow closes this screen instead of navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * On each touch-down outside the focused EditText, clears its focus and hides the keyboard;
     * the event is then always passed to super, so the tap still reaches whatever view it landed
     * on.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            // ถ้าเป็น EditText ให้ทำงานเพิ่ม
            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)
                // Compares the raw touch coordinates with the field's global visible rectangle;
                // touches inside the field leave focus and keyboard as they are.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    view.clearFocus()
                    val imm =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
