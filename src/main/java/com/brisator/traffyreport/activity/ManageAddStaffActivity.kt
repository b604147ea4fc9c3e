/*
 * Shows the members returned by a user search scoped to one group, with a debounced search box,
 * pull-to-refresh and scroll-triggered growth of the result size. onCreate checks the stored
 * token, reads the group extras and then calls initInstances, which wires the list, the refresh
 * gesture, the search box and the scroll paging. Every fetch goes through callSearchUser, which
 * sends the shared limit, the typed text and idGroup, and replaces the adapter's whole data set on
 * success. The extras must be read before initInstances runs, because the first fetch is scheduled
 * from there and needs idGroup.
 */
package com.brisator.traffyreport.activity

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.DAO.SearchUser
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.ManageAddStaffAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_manage_add_staff.*
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManageAddStaffActivity : AppCompatActivity() {
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var idGroup: Int? = null
    private var orgName: String? = null
    private var assignByAdmin: Boolean? = null
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Item count at which paging last fired, so reaching the bottom again with the same count
     * sends no new request.
     */
    private var maxTotalItemCount: Int = 0
    private var searchUserList: MutableList<setUserManage>? = null
    private var adapter: ManageAddStaffAdapter? = null
    /**
     * Number of results requested per call; starts at 5 and grows by 5 with each paging step, so
     * the list is refetched whole rather than appended.
     */
    private var limit = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_add_staff)
        sharedPreferProfile = SharedPreferProfile(this)
        linearLayout.visibility = View.GONE
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Without both a token and its time the user is logged out at once; otherwise the token is
        // refreshed from its stored time.
        if (sharedPreferProfile!!.tokenJwt != null && sharedPreferProfile!!.timeTokenJwt != null) {
            // refresh token
            Utils.refreshToken(this, sharedPreferProfile!!.timeTokenJwt!!)
        } else {
            Utils.logout(this)
        }
        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // getInt gives 0 when the key is absent, but idGroup stays null if there are no extras
            // at all, and callSearchUser unwraps it with !!.
            idGroup = bundle.getInt("id_group")
            orgName = bundle.getString("org_name")
            assignByAdmin = bundle.getBoolean("assign_by_admin_noti", false)
        }
        linearLayout.visibility = View.GONE
        initInstances()
    }

    private fun initInstances() {
        val layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        rv_manage_member_admin.layoutManager = layoutManager
        adapter = ManageAddStaffAdapter(idGroup)
        rv_manage_member_admin.adapter = adapter
        rv_manage_member_admin.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        edt_search.hint = getString(R.string.search_member) + " " + orgName
        // Starts the initial load. It runs after idGroup is set, since the scheduled request reads
        // it.
        reFreshApiUser()
        swp_add_staff.setOnRefreshListener {
            reFreshApiUser()
        }
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        edt_search.afterTextChangedDelayed {
            callSearchUser(edt_search.text.toString())
        }
        // Paging example: with limit 5 and five rows, the last visible index 4 gives 4 + 1 >= 5.
        // Since 5 > 0, maxTotalItemCount becomes 5 and limit becomes 10. If the server still
        // returns five rows, the next bottom reach finds 5 > 5 false and fetches nothing.
        rv_manage_member_admin.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // On an empty list findLastVisibleItemPosition gives -1, so -1 + 1 >= 0 holds, but
                // 0 > maxTotalItemCount fails and no request is sent.
                if (lastVisibleItem + 1 >= totalItemCount) {
                    if (totalItemCount > maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount
                        limit += 5
                        // Shows the loading row that onResponse hides again.
                        linearLayout.visibility = View.VISIBLE
                        // Paging refetches from the start with a bigger limit and the typed query,
                        // so the whole list is replaced, not appended to.
                        callSearchUser(edt_search.text.toString())
                    }
                }
                // Any scroll past the first row stores tab 0; being at the top stores tab 1.
                if (lastVisibleItem > 0) {
                    sharedPreferProfile!!.setTab(0)
                } else {
                    sharedPreferProfile!!.setTab(1)

                }
            }
        })
        // setOnRefreshListener keeps only the last listener, so this one replaces the one set
        // above. A pull then refetches with empty text after 1000 ms, while the search box keeps
        // its text.
        swp_add_staff.setOnRefreshListener {
            swp_add_staff.isRefreshing = true
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    callSearchUser("")
                }
            }, 1000)
        }
    }

    fun reFreshApiUser() {
        if (swp_add_staff!=null){
            swp_add_staff.isRefreshing = true
        }
        // Waits 1000 ms on a Timer thread, then requests with empty text, which lists the group's
        // users up to the current limit.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                callSearchUser("")
            }
        }, 1000)
    }

    private fun callSearchUser(textSearch: String) {
        val call = HttpManagerNeo.getInstance().service.getSearchUserOrg(
            "Bearer " + sharedPreferProfile!!.tokenJwt,
            limit,
            textSearch,
            idGroup!!
        )

        call.enqueue(object : Callback<SearchUser> {
            override fun onFailure(call: Call<SearchUser>, t: Throwable) {
                if (swp_add_staff!=null){
                    swp_add_staff.isRefreshing = false
                }
            }

            override fun onResponse(
                call: Call<SearchUser?>,
                response: Response<SearchUser?>
            ) {
                if (swp_add_staff!=null){
                    swp_add_staff.isRefreshing = false
                }
                if (response.isSuccessful && response.body() != null) {
                    val searchUser: SearchUser = response.body()!!
                    // A fresh list on every success means each response replaces what was shown
                    // instead of adding to it.
                    searchUserList = ArrayList()
                    searchUser.results.forEach { result ->
                        val user = setUserManage()
                        // When the nested user has no photo, the gravatar value passed through
                        // KUtil.toImageProfileFacebookResize is used instead.
                        user.photo =
                            if (result.fondueUser!!.photo != null) result.fondueUser!!.photo else KUtil.toImageProfileFacebookResize(
                                result.gravatar!!
                            )
                        user.firstName = result.firstName
                        user.lastName = result.lastName
                        user.id = result.id
                        searchUserList!!.add(user)
                    }
                    if (adapter != null) {
                        adapter!!.setData(searchUserList!!)
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    // Only this exact detail text logs the user out; other error bodies, and those
                    // that are not JSON or have no detail, are read and then ignored.
                    val detail = try { JSONObject(response.errorBody()!!.string()).get("detail") } catch (e: JSONException) { null }
                    if (detail == "Signature has expired.") {
                        Utils.logout(this@ManageAddStaffActivity)
                    }
                }
                // Reached on both success and error responses, so the spinner and loading row
                // clear either way. onFailure clears only the spinner.
                swp_add_staff.isRefreshing = false
                linearLayout.visibility = View.GONE
            }
        })
    }

    /**
     * Back returns RESULT_OK, the same result the toolbar's up button sets.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A touch that starts outside the focused EditText clears its focus and hides the soft
     * keyboard. The event is still passed on normally.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Debounces text changes. Each edit cancels the pending countdown and starts a new 1000 ms
     * one, so only the last edit in a burst fires. For example, typing "ab" and then "abc" within
     * a second sends only one search. The call site ignores the passed string and reads edt_search
     * directly.
     */
    private fun TextView.afterTextChangedDelayed(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            var timer: CountDownTimer? = null

            override fun afterTextChanged(s: Editable?) {
                timer?.cancel()
                // The 1500 ms tick interval is longer than the 1000 ms total, so the countdown
                // serves only as a single delay before onFinish.
                timer = object : CountDownTimer(1000, 1500) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        afterTextChanged.invoke(s.toString())
                    }
                }.start()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

}
