/*
 * Shows the comment thread of one report and lets the user post to it. The report id comes from
 * the launching intent, and the JWT token and numeric user id come from SharedPreferProfile. Both
 * values go on every request. Opening the screen fetches the thread into the adapter. Tapping send
 * posts the typed text, and only a successful post triggers a full refetch, which redraws the list
 * and scrolls to its last entry.
 */
package com.brisator.traffyreport.activity

import android.os.Bundle
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.Comment
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.MyBounceInterpolator
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.CustomAdapterCommentReport
import com.brisator.traffyreport.manager.HttpManagerNeo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the comment thread for one report and posts new comments to it; reportId is the report's
 * id, taken from the launching intent.
 */
class CommentReportActivity :AppCompatActivity(){
    private var reportId = 0
    private var recyclerView: RecyclerView? = null
    private var sendComment : ImageView? = null
    private var etComment : EditText? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    internal var customAdapter: CustomAdapterCommentReport? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_report)
        val bundle = intent.extras
        // Intent extras must be present, or the !! throws here. getInt gives 0 when the
        // "Report_id" key is absent.
        reportId = bundle!!.getInt("Report_id")
        findViewById()
        initInstances()
    }

    /**
     * sharedPreferProfile and the adapter must be set up before callHistoryComment, because the
     * request reads the token and user id and its callback fills the adapter.
     */
    private fun initInstances(){
        sharedPreferProfile = SharedPreferProfile(this)
        customAdapter =  CustomAdapterCommentReport()
        val layoutManager =LinearLayoutManager(applicationContext)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = customAdapter
        callHistoryComment()
        val myAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.bounce)

        // Use bounce interpolator with amplitude 0.1 and frequency 20
        val interpolator = MyBounceInterpolator(0.1, 20.0)
        myAnim.interpolator = interpolator
        sendComment!!.setOnClickListener {
            sendComment!!.startAnimation(myAnim)
            // Only non-empty text is posted. The keyboard is hidden in both branches, and
            // currentFocus!! throws if no view holds focus.
            if(etComment!!.length() > 0){
                callSendComment()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }else{
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }
        }

    }

    private fun findViewById(){
        recyclerView = findViewById(com.brisator.traffy_report.R.id.recycler_view)
        sendComment = findViewById(R.id.im_send_comment)
        etComment = findViewById(R.id.et_comment)
    }



    private fun callHistoryComment() {
        // idUsername is stored as text and converted with toInt, so a non-numeric value throws
        // before any request is made.
        val call = HttpManagerNeo.getInstance().service.getComment("Bearer "+sharedPreferProfile?.tokenJwt,reportId,sharedPreferProfile!!.idUsername.toInt())
        call.enqueue(ListHistoryCallback())
    }

    private fun callSendComment(){
        val comment = Comment()
        // The text is read before the field is cleared, so clearing does not empty the posted
        // comment.
        comment.comment = etComment!!.text.toString()
        etComment!!.setText(null)
        val call = HttpManagerNeo.getInstance().service.postComment("Bearer "+sharedPreferProfile?.tokenJwt,reportId,comment,sharedPreferProfile!!.idUsername.toInt())
        call.enqueue(SendCommentCallback())
    }

    private inner class ListHistoryCallback :Callback<CallApiLocationDao> {
        override fun onResponse(
            call: Call<CallApiLocationDao>,
            response: Response<CallApiLocationDao>
        ) {
            if (response.isSuccessful) {
                val body = response.body()
                // A count of zero leaves the adapter untouched. Any other count replaces the
                // adapter's data with the whole response body.
                if (body!!.count != null && body.count == 0) {
                } else {
                    customAdapter!!.setData(body)
                    customAdapter!!.notifyDataSetChanged()
                    // Positions are zero-based, so a count of 5 marks and scrolls to position 4,
                    // the newest comment.
                    customAdapter!!.notifyItemInserted(body.count!! -1)
                    recyclerView!!.smoothScrollToPosition(body.count!! -1)
                }

            }
        }
        override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {

        }
    }
    private inner class SendCommentCallback :Callback<JsonObject> {
        override fun onResponse(
            call: Call<JsonObject>,
            response: Response<JsonObject>
        ) {
            if (response.isSuccessful) {
                // The thread is reloaded from the server rather than appended locally, so the list
                // matches what the server stored.
                callHistoryComment()
            }
        }
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
