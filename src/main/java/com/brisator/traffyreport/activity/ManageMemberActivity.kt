/*
 * Shows the members of one organisation in a list and lets the user search them by name, load more
 * by scrolling, add staff and open an invite QR code. onCreate checks the stored token and reads
 * the organisation id, name and assign_by_admin flag from the intent extras, then initInstances
 * wires the views and starts the first load. Each member load goes through callUser, and its
 * ListHistoryCallback rebuilds userList and hands it to ManageMemberAdapter; the search field
 * filters that list without changing it. The invite button looks up an existing QR code, creates
 * one only when none exists, and shows its photo in ZoomPicActivity.
 */
package com.brisator.traffyreport.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.DAO.GetUserMember
import com.brisator.traffyreport.DAO.QrCodeOrg
import com.brisator.traffyreport.DAO.ResultQrCodeOrg
import com.brisator.traffyreport.DAO.SearchQrCode
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.ManageMemberAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.brisator.traffyreport.manager.HttpManagerQr
import kotlinx.android.synthetic.main.activity_manage_member.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Members are never appended: each load asks again for the first limit members and replaces the
 * whole list, so scrolling further grows limit instead of moving an offset.
 */
class ManageMemberActivity : AppCompatActivity() {

    /**
     * Full list from the latest successful load. Searching filters a copy and leaves this intact,
     * so each keystroke is matched against every loaded member.
     */
    var userList: MutableList<setUserManage>? = null
    private var adapter: ManageMemberAdapter? = null

    /**
     * Read from the "id_org" extra. callUser and both QR calls use it with !!, so if the intent
     * has no extras it stays null and those calls throw NullPointerException.
     */
    private var idGroup: Int? = null
    private lateinit var sharedPreferProfile: SharedPreferProfile
    private var assign_by_admin: Boolean? = null
    private var orgName: String? = null
    /**
     * Refreshed by the scroll listener on every scroll event.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * maxTotalItemCount is the item count at which more members were last requested; limit is the
     * total callUser asks for, starting at 10 and growing by 5.
     */
    private var maxTotalItemCount:Int=0
    private var limit:Int=10
    private var getQrCodeOrg: SearchQrCode? = null
    /**
     * Sent with every member request as the role filter.
     */
    private var role = "staff,admin"
    /**
     * Shared by the QR flow and passed to the adapter; it is created in onCreate before any
     * listener can show it.
     */
    private lateinit var progress:ProgressDialog

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_member)
        sharedPreferProfile= SharedPreferProfile(this)
        progress= ProgressDialog(this)
        linearLayout.visibility=View.GONE

        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        // A missing token or a missing token time logs the user out; the token is refreshed only
        // when both are stored.
        if(sharedPreferProfile.tokenJwt!=null){
           if(sharedPreferProfile.timeTokenJwt!=null){
               Utils.refreshToken(this,sharedPreferProfile.timeTokenJwt)
           }else{
               Utils.logout(this)
           }
        }else{
            Utils.logout(this)
        }

        val bundle = intent.extras
        if (bundle != null) {
            // getInt gives 0 when the key is absent from a non-null bundle.
            idGroup = bundle.getInt("id_org")
            orgName = bundle.getString("org_name")
            assign_by_admin = bundle.getBoolean("assign_by_admin")
        }
        initInstances()

    }

    private fun initInstances() {

        val linearLay = LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false)
        rv_manage_member_admin.layoutManager = linearLay
        adapter = ManageMemberAdapter(idGroup)
        rv_manage_member_admin.adapter = adapter
        edt_search.hint=getString(R.string.search_member)+" "+orgName

        toolbar.setNavigationOnClickListener { finish() }

        // First load, which also shows the swipe spinner.
        reFreshApiUser()

        swp_manage_member.setOnRefreshListener { reFreshApiUser() }

        img_add_staff.setOnClickListener {
            val intent = Intent(this, ManageAddStaffActivity::class.java)
            intent.putExtra("id_group", idGroup)
            intent.putExtra("org_name", orgName)
            startActivityForResult(intent, 1)
        }

        img_qr_code_invite.setOnClickListener {
            // upload already shows the dialog, and it stays up until the QR lookup finishes or
            // fails, along with the QR creation when one is needed.
            upload(
                "กรุณารอสักครู่..."
            )
            progress.show()
            callGetQrCodeOrg()
        }


        edt_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(edt: Editable) {

                // Any exception during filtering is caught and ignored, and the adapter keeps
                // showing its previous data.
                try {
                    // Filtering runs only while the field has focus and members are loaded, so
                    // text entered before the first response changes nothing.
                    if (userList != null && edt_search.hasFocus()) {
                        // The match is a case-sensitive substring test, so "ab" does not find a
                        // name starting "Ab".
                        if (userList!!.size != 0) {
                            // Match the search text against first or last name
                            val filtered = userList!!.filter { firstname ->
                                firstname.firstName.contains(edt_search.text.toString()) ||firstname.lastName.contains(edt_search.text.toString())
                            }
                            if (filtered.isNotEmpty()) {
                                tv_non_data.visibility = View.GONE
                            } else {
                                tv_non_data.visibility = View.VISIBLE
                            }
                            // The adapter shows only the matches until the next successful load,
                            // which puts the full list back even if search text remains.
                            adapter?.setData(
                                filtered as MutableList<setUserManage>,
                                assign_by_admin,
                                sharedPreferProfile,progress
                            )
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                } catch (e: Exception) {
                }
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


        rv_manage_member_admin.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalItemCount = linearLay.itemCount
                // findLastVisibleItemPosition returns -1 when there are no items, so an empty list
                // passes the end check but fails the count check and requests nothing.
                lastVisibleItem = linearLay.findLastVisibleItemPosition()
                // Reached the end of the list: request more members
                if (lastVisibleItem+1 >= totalItemCount) {
                    // The item count must be greater than at the last request, so a reply with no
                    // new members ends paging. Example: the first load returns 10; reaching
                    // position 9 gives 9+1 >= 10 and 10 > 0, so max becomes 10 and limit 15. If
                    // the server has only 12, the next end-of-list sets max 12 and limit 20 and
                    // gets 12 again, and then 12 > 12 stops further requests.
                    if(totalItemCount>maxTotalItemCount){
                        maxTotalItemCount= totalItemCount
                        // limit is never reset, so later refreshes and the add-staff reload fetch
                        // the grown count.
                        limit+=5
                        // Stays visible until ListHistoryCallback hides it on a response or a
                        // failure.
                        linearLayout.visibility = View.VISIBLE
                        callUser()
                    }
                }

                // Stores 0 once the last visible position is past the first row and 1 otherwise.
                if (lastVisibleItem > 0)
                    sharedPreferProfile.setTab(0)
                else
                    sharedPreferProfile.setTab(1)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

            }
        })

        // SwipeRefreshLayout keeps a single listener, so this replaces the one set above: a pull
        // calls callUser with the current limit and leaves tv_non_data as it is.
        swp_manage_member.setOnRefreshListener{
            swp_manage_member.isRefreshing = true
            callUser()
        }
    }

    /**
     * Used for the first load and after ManageAddStaffActivity returns RESULT_OK. It hides the
     * empty label so an old one does not show during the reload.
     */
    fun reFreshApiUser() {
        tv_non_data.visibility = View.GONE
        showProgress()
        callUser()
    }

    fun showProgress() {
        if (swp_manage_member != null)
             swp_manage_member.isRefreshing = true
    }


    private fun callUser() {
        val service = HttpManagerNeo.getInstance().service
        val authen= "Bearer ${sharedPreferProfile.tokenJwt}"
        // limit is a total count, not a page size, and the callback replaces the list with
        // whatever this returns.
        val call = service.getUserMemberManageV2(authen, idGroup!!,limit,role)
        call.enqueue(ListHistoryCallback())
    }

    private fun callGetQrCodeOrg() {
        val authen= "Bearer ${sharedPreferProfile.tokenJwt}"
        val service = HttpManagerNeo.getInstance().service
        val call = service.getQrCodeOrg(authen, idGroup!!, "invite-staff")
        call.enqueue(object :
            Callback<SearchQrCode> {
            override fun onFailure(call: Call<SearchQrCode>, t: Throwable) {
                progress.dismiss()
            }

            override fun onResponse(call: Call<SearchQrCode>, response: Response<SearchQrCode>) {
                // A non-2xx response has a null body: the dialog is dismissed, as on a failure.
                getQrCodeOrg = response.body()
                if (getQrCodeOrg == null) {
                    progress.dismiss()
                    return
                }

                // No invite QR code yet: create one
                if (getQrCodeOrg!!.count == 0) {
                   // The dialog stays up here; callCreateQrLineOrg dismisses it when its own call
                   // ends.
                   callCreateQrLineOrg()
                } else {
                    val intent = Intent(this@ManageMemberActivity, ZoomPicActivity::class.java)
                    // Only the first result's photo is shown.
                    intent.putExtra("url",getQrCodeOrg!!.results[0].photo)
                    startActivity(intent)
                    progress.dismiss()
                }

            }
        })
    }

    private fun callCreateQrLineOrg() {
        // Request body for a new invite QR code tied to idGroup. This call goes to HttpManagerQr
        // instead of HttpManagerNeo and sends no Bearer header.
        val qrCodeOrg = QrCodeOrg()
        qrCodeOrg.title= "QR ขอเป็นเจ้าหน้าที่"
        qrCodeOrg.typeFrame=2
        qrCodeOrg.desc= ""
        qrCodeOrg.groupId= idGroup
        qrCodeOrg.type_qr=2

             val service = HttpManagerQr.getInstance().service
            val call = service.getInviteQrLineOrg(idGroup!!,qrCodeOrg)
            call.enqueue(object :
                Callback<ResultQrCodeOrg> {
                override fun onFailure(call: Call<ResultQrCodeOrg>, t: Throwable) {
                    progress.dismiss()
                }

                override fun onResponse(call: Call<ResultQrCodeOrg>, response: Response<ResultQrCodeOrg>) {
                    val resultQrCodeOrg= response.body()
                    // An error status has no body: the dialog is dismissed, as on a failure.
                    if (resultQrCodeOrg == null) {
                        progress.dismiss()
                        return
                    }
                    val intent = Intent(this@ManageMemberActivity, ZoomPicActivity::class.java)
                    // The new code's photo opens the same way as an existing one does in
                    // callGetQrCodeOrg.
                    intent.putExtra("url",resultQrCodeOrg!!.photo)
                    startActivity(intent)
                    progress.dismiss()
                }
            })

    }




    /**
     * Handles every member load. It is an inner class so it can reach this activity's views,
     * userList and adapter.
     */
    private inner class ListHistoryCallback :
        Callback<GetUserMember> {
        override fun onFailure(call: Call<GetUserMember>, t: Throwable) {
            linearLayout.visibility = View.GONE
            if (swp_manage_member != null)
                 swp_manage_member.isRefreshing = false
        }

        override fun onResponse(
            call: Call<GetUserMember>,
            response: Response<GetUserMember>
        ) {

            // A non-2xx or empty response leaves userList and the adapter unchanged; only the
            // spinner and linearLayout are reset below.
            if (response.isSuccessful) {
                if (response.body() != null) {
                    val data: GetUserMember? = response.body()
                    swp_manage_member.isRefreshing = false
                    // A fresh list replaces the old one, so a larger limit reloads all members
                    // from the start. Each result is copied field by field, with gravatar stored
                    // as photo.
                    userList = ArrayList()
                    for (r in data!!.results) {
                        val setUserManage = setUserManage()
                        setUserManage.role =r.role
                        setUserManage.photo =r.gravatar
                        setUserManage.firstName =r.firstName
                        setUserManage.lastName =r.lastName
                        setUserManage.id =r.id

                        userList!!.add(setUserManage)
                    }

                    adapter?.setData(
                        userList!!,
                        assign_by_admin,
                        sharedPreferProfile,progress
                    )

                    adapter!!.notifyDataSetChanged()



                }
            }
            // Runs for every response, successful or not, so the spinner and linearLayout never
            // stay on after a reply.
            swp_manage_member.isRefreshing = false
            linearLayout.visibility = View.GONE
        }
    }

    /**
     * Sets up the shared dialog as a spinner that cannot be cancelled, gives it the message and
     * shows it. Back cannot close it, so every QR response and failure path dismisses it.
     */
    fun upload(txt: String) {
        progress.setCancelable(false)
        progress.setMessage(txt)
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress.progress = 0
        progress.max = 100
        progress.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Only request code 1 with RESULT_OK reloads; a cancelled add changes nothing.
            Activity.RESULT_OK -> when (requestCode) {
                1 -> reFreshApiUser()
            }
        }
    }

    // Hide the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked. Raw screen coordinates are compared with the field's global
        // visible rectangle, so taps on the field itself keep the keyboard open.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(
                        event.rawX.toInt(),
                        event.rawY.toInt()
                    )
                ) {
                    v.clearFocus()
                    val imm: InputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0)
                }
            }
        }
        // The event is always passed on, so the tapped view still receives it.
        return super.dispatchTouchEvent(event)
    }





}
