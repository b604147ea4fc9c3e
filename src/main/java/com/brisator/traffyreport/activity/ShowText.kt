/*
 * Shows the details of one report in a list, fetched from the server with the saved login token.
 * onCreate checks the token, shows a blocking spinner, reads the report and organisation ids from
 * the intent extras, and then starts two independent requests. callStateOrg stores the
 * organisation state, while callHistory fetches the report and then chains to callTimelineMsg.
 * Only the timeline response builds the list through initInstances, passing statusOrg as it stands
 * at that moment. The spinner is dismissed on success and also on every failure branch, so the
 * screen never stays locked.
 */
package com.brisator.traffyreport.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.brisator.traffyreport.DAO.PacelDao.MsgChangeOrgParcel
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.DAO.Timeline
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.DescriptionReport
import com.brisator.traffyreport.manager.HttpManagerNeo

import kotlinx.android.synthetic.main.activity_showtext.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowText : AppCompatActivity() {
    private var progress: ProgressDialog? = null
    /**
     * Id of the report shown. It is read with getInt, so it is 0 when the extra is absent, and it
     * is sent to the history and timeline calls and to the comment screen.
     */
    private var rePortTos = 0
    private var role: String? = null
    private var orgTitle: String? = null
    private var icTitle: String? = null
    private var idOrg: Int? = null
    private var commet: Boolean? = null
    private var dao: Result? = null
    private var daoTimelineMsg: Timeline? = null
    private var statusOrg: StateOrg? = null
    /**
     * Set only when the intent has extras, where getInt makes it 0 if no value was given. The
     * value 1 sends back navigation to Main2Activity.
     */
    private var state: Int? = null
    private var parcelMsgChangeOrg: MsgChangeOrgParcel? = null
    private var stateFrom: String? = null
    private var sharedPreferProfile: SharedPreferProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showtext)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        sharedPreferProfile = SharedPreferProfile(this)
        // A token together with its expiry time leads to a refresh. A missing token, or a token
        // without a time, leads to logout.
        if (sharedPreferProfile!!.tokenJwt != null) {
            if (sharedPreferProfile?.timeTokenJwt != null) {
                val timeTokenJwt: String = sharedPreferProfile!!.timeTokenJwt
                Utils.refreshToken(this, timeTokenJwt)
            } else {
                Utils.logout(this)
            }
        } else {
            Utils.logout(this)
        }
        supportActionBar!!.title = "รายละเอียดการแจ้ง"
        // The dialog must exist before Upload runs, because Upload dereferences progress with !!.
        progress = ProgressDialog(this)
        Upload("กรุณารอสักครู่...")
        val extras = intent.extras
        if (extras != null) {
            rePortTos = extras.getInt("id_msg")
            role = extras.getString("role")
            orgTitle = extras.getString("title")
            icTitle = extras.getString("ic_title")
            idOrg = extras.getInt("id_org")
            commet = extras.getBoolean("comment", false)
            state = extras.getInt("state")
            stateFrom = extras.getString("state_from")
        }
        toolbar.setNavigationOnClickListener {
            // A null role simply closes. Staff and admin close with a fade. Any other role clears
            // the whole task and reopens Main2Activity.
            if (role == null) {
                finish()
            } else if (role == "staff" || role == "admin") {
                finish()
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            } else {
                finishAffinity()
                val intent = Intent(this@ShowText, Main2Activity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
            }
        }
        // With the comment flag set, the comment screen opens on top right away, keyed by the same
        // report id, while this screen still loads underneath.
        if (commet != null && commet!!) {
            val commentIntent = Intent(this, CommentReportActivity::class.java)
            commentIntent.putExtra("Report_id", rePortTos)
            startActivity(commentIntent)
        }
        callStateOrg()
        callHistory()
    }

    private fun initInstances(dao: Result,
                              idOrg: Int?,
                              role: String?,
                              icTitle: String?,
                              statusOrg: StateOrg?,
                              daoTimelineMsg: Timeline?) {
        // The adapter receives the field state rather than a parameter, so whatever onCreate read
        // is used.
        val adapter = DescriptionReport(dao, role, state, idOrg, icTitle, statusOrg, daoTimelineMsg)
        val llm = LinearLayoutManager(applicationContext)
        recycler_view.layoutManager = llm
        recycler_view.itemAnimator = DefaultItemAnimator()
        recycler_view.adapter = adapter
        progress?.dismiss()
    }

    private fun callHistory() {
        val service = HttpManagerNeo.getInstance().service
        val listMsgPrb: Call<Result> = service.getMsgProblem("Bearer ${sharedPreferProfile?.tokenJwt}", rePortTos)
        listMsgPrb.enqueue(ListHistoryCallback())
    }

    /**
     * This callback starts the chain. A successful history response stores dao and only then
     * fetches the timeline, so dao is set before initInstances runs. An unsuccessful response
     * dismisses the progress dialog and does not continue.
     */
    private inner class ListHistoryCallback : Callback<Result> {
        override fun onResponse(call: Call<Result>, response: Response<Result>) {
            if (response.isSuccessful) {
                dao = response.body()
                callTimelineMsg()
            } else {
                progress?.dismiss()
            }
        }

        override fun onFailure(call: Call<Result>, t: Throwable) {
            if (progress != null) {
                progress!!.dismiss()
            }
        }
    }

    private fun callStateOrg() {
        val service = HttpManagerNeo.getInstance().service
        // The id_org extra must be supplied. Without extras, idOrg stays null and the !! throws
        // before any request is made.
        service.getStateOrg("Bearer ${sharedPreferProfile!!.tokenJwt}", idOrg!!).enqueue(object : Callback<StateOrg?> {
            override fun onResponse(call: Call<StateOrg?>, response: Response<StateOrg?>) {
                if (response.isSuccessful) {
                    // Nothing is drawn here. The value only reaches the adapter if this response
                    // arrives before the timeline response.
                    statusOrg = response.body()
                } else {
                    if (progress != null) {
                        progress!!.dismiss()
                    }
                }
            }

            override fun onFailure(call: Call<StateOrg?>, t: Throwable) {
                if (progress != null) {
                    progress!!.dismiss()
                }
            }
        })
    }

    private fun callTimelineMsg() {
        val service = HttpManagerNeo.getInstance().service
        service.getTimelineMsg("Bearer ${sharedPreferProfile!!.tokenJwt}", rePortTos).enqueue(object : Callback<Timeline?> {
            override fun onResponse(call: Call<Timeline?>, response: Response<Timeline?>) {
                if (response.isSuccessful) {
                    if (progress != null) {
                        progress!!.dismiss()
                    }
                    daoTimelineMsg = response.body()
                    // dao was stored by ListHistoryCallback before this request started, but it
                    // can be null if the history body was empty.
                    initInstances(dao!!, idOrg, role, icTitle, statusOrg, daoTimelineMsg)
                } else {
                    progress?.dismiss()
                }
            }

            override fun onFailure(call: Call<Timeline?>, t: Throwable) {
                if (progress != null) {
                    progress!!.dismiss()
                }
            }
        })
    }

    /**
     * Configures the shared dialog as an indeterminate spinner with the given message and shows
     * it, so it blocks touches until one of the callbacks dismisses it.
     */
    fun Upload(txt: String) {
        progress!!.setCancelable(false) // ไม่สามารถกดนอกจอเพือออกจากProgressได้
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.progress = 0
        progress!!.max = 100
        progress!!.show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Only state 1 returns to Main2Activity. Any other value, including 0 from a missing
        // extra, just closes.
        if (state == null || state != 1) {
            finish()
        } else {
            startActivity(Intent(this, Main2Activity::class.java))
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var viewId = false
        viewId = when (item.itemId) {
            // The up arrow always closes this screen and reports the event as handled. If
            // parcelMsgChangeOrg is set, Main2Activity is started first.
            android.R.id.home -> {
                if (parcelMsgChangeOrg != null) {
                    val intent = Intent(this, Main2Activity::class.java)
                    startActivity(intent)
                    finish()
                }
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
        return viewId
    }
}
