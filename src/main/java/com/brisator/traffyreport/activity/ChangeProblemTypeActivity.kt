/*
 * Lets the user move a reported message to another problem type of an organization. onCreate reads
 * the organization, current problem type id, message id, status and state from the intent. It then
 * starts fetching the organization's problem types and shows a progress dialog until they arrive.
 * The results are sorted by the index of their first problem type and shown in a grid whose column
 * count follows the view's width. Accepting sends the chosen type for the message to the server,
 * and on success returns the organization, the new problem type id and the message's id, status
 * and state with RESULT_OK.
 */
package com.brisator.traffyreport.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.ChangeProblem
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.DAO.ProblemCustomType
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.RecyclerItemClickListener
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.adapter.ChangeProblemTypeAdapter
import com.brisator.traffyreport.adapter.ProblemTypeAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo

import kotlinx.android.synthetic.main.activity_chang_problem_type.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeProblemTypeActivity : AppCompatActivity() {


    private val adapter = ProblemTypeAdapter()
    internal val adapterChangeProblem = ChangeProblemTypeAdapter()
    /**
     * Holds the grid position of the selection: the problem type id passed in as "id_problem" is
     * turned into its position once the list arrives, and a tap sets it. -1 means none.
     */
    internal var problemTypeSelect = -1
    /**
     * Organization whose problem types are fetched; it is handed back unchanged in the result.
     */
    private var orgId = -1
    /**
     * Built by upload and shown from initInstance; every callback of the problem type request
     * dismisses it with !!, so it must exist before any of them runs.
     */
    internal var dialogProgress: ACProgressFlower? = null
    private val id_listproblem = ArrayList<Int>()
    private val dao:com.brisator.traffyreport.DAO.ProblemTypeDao? = null
    /**
     * Raw server answer, kept so the fallback in callChangProblemTypesOrg can look a selection up
     * by problem type id.
     */
    internal var dao_org: LookBassCustomTypeSearchFromPrmDao? = null
    /**
     * Message id sent as id_message, and handed back with statusData and stateFrom so the caller
     * can tell which message changed.
     */
    private var idData = -1
    private var statusData: String? = null
    private var stateFrom:Int? = null
    /**
     * Results sorted by the index of their first problem type; the selection's position is read
     * against this order. Null until the list arrives.
     */
    internal var dataSort: List<ProblemCustomType>? = null

    private var sharedPreferProfile: SharedPreferProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chang_problem_type)
        val bundle = intent.extras
        if(bundle != null){
            // Bundle.getInt gives 0 for a missing key, so absent ids read as 0, not -1.
            orgId = bundle.getInt("id_org")
            problemTypeSelect = bundle.getInt("id_problem")
            statusData = bundle.getString("status")
            idData = bundle.getInt("id_msg")
            stateFrom = bundle.getInt("state")
        }
        sharedPreferProfile = SharedPreferProfile(baseContext)
        // The request is enqueued before initInstance builds the dialog; Retrofit on Android runs
        // callbacks on the main thread after onCreate returns, so dialogProgress is set by the
        // time a callback dismisses it.
        callProblemTypesOrg()
        initInstance()
    }

    private fun initInstance() {
        upload("กรุณารอสักครู่...")
        dialogProgress!!.show()
        // A tap stores the grid position, replacing whatever id or converted position was there;
        // nothing is sent until accept.
        rcv_chang_prm_type.addOnItemTouchListener(RecyclerItemClickListener(this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                problemTypeSelect = position

            }
        }))
        btn_cancel_problemtype.setOnClickListener {
            finish()
        }
        btn_accept.setOnClickListener {
            // If the list has not arrived, dataSort is null and the request falls back to the id
            // lookup.
            callChangProblemTypesOrg(dataSort)

        }

    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Builds a ChangeProblem from the selection and sends it with the stored JWT. For example,
     * with four sorted results and problemTypeSelect 2, it sends dataSort[2].id and
     * dataSort[2].name; with problemTypeSelect 17, never converted, it sends the result whose
     * first problem type has id 17.
     */
    private fun callChangProblemTypesOrg(dataSort: List<ProblemCustomType>?) {
        // Set only on the fallback path; the success callback needs it when the position path
        // fails again.
        var problemSelect:List<ProblemCustomType>? = null
        val listPRM = ArrayList<Int>()
        val problem = ChangeProblem()
        try{
            // Treats problemTypeSelect as a position in dataSort, the list sorted by index. If it
            // is out of range, or the list never came, the catch below treats it as a problem
            // type id instead.
            listPRM.add((dataSort ?: listOf())[problemTypeSelect].id)
            problem.id_message = idData
            // Reads the field rather than the parameter; from the accept button both are the same
            // list.
            problem.problem_type = this.dataSort!![problemTypeSelect].name
            problem.resProbs = listPRM
        }catch (e:IndexOutOfBoundsException){
            // The selection is not a valid position, so look it up by problem type id instead
            problemSelect = dao_org?.results?.filter { filt->
                filt.problemTypes[0].id == problemTypeSelect
            }
            // Takes the first result whose first problem type has that id. Each result must have
            // at least one problem type. With no such result nothing is chosen, and nothing is
            // sent.
            if (problemSelect.isNullOrEmpty()) return
            listPRM.add(problemSelect[0].id)
            problem.id_message = idData
            problem.problem_type = problemSelect[0].name
            problem.resProbs = listPRM
        }

        // Logs the request body as JSON.
        Log.d("changeProblem",Gson().toJson(problem))
        val fetch = HttpManagerNeo.getInstance().getService()
        fetch.updateMessageProblem("Bearer ${sharedPreferProfile!!.tokenJwt}", problem)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
                        // Only a successful answer closes the screen with RESULT_OK; a refused
                        // change leaves it open, as a network failure does.
                        if (response != null && response.isSuccessful) {
                            Log.d("changeProblem",Gson().toJson(response.body()))

                            val resultIntent = Intent()
                            resultIntent.putExtra("id_org", orgId)
                            try {
                                // Repeats the request's position test: an in-range position gives
                                // its first problem type id, otherwise the match found by the
                                // fallback is used.
                                val id: Int = this@ChangeProblemTypeActivity.dataSort!![problemTypeSelect].problemTypes[0].id
                                resultIntent.putExtra("id_problem", id)
                                Log.d("changeProblem",this@ChangeProblemTypeActivity.dataSort!![problemTypeSelect].problemTypes[0].id!!.toString())

                            } catch (e: IndexOutOfBoundsException) {
                                val id: Int = problemSelect!![0].problemTypes[0].id
                                resultIntent.putExtra("id_problem", id)
                                Log.d("changeProblem",problemSelect!![0].problemTypes[0].id!!.toString())
                            }
                            resultIntent.putExtra("id_msg", idData)
                            resultIntent.putExtra("status", statusData)
                            // stateFrom is 0 when the caller gave no state.
                            resultIntent.putExtra("state",stateFrom)
                            setResult(Activity.RESULT_OK, resultIntent)
                            finish()
                        }


                    }

                    // A failure does nothing, so the screen stays open and accept can be pressed
                    // again.
                    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {}
                })
    }


    /**
     * On a successful, non-empty answer it fills the grid and turns problemTypeSelect from an id
     * into a position. On an unsuccessful or empty answer, or a network failure, it hides the grid
     * and shows the no-connection view. Every branch dismisses the dialog.
     */
    private fun callProblemTypesOrg() {
        val fetch = HttpManagerNeo.getInstance().getService()
        fetch.getOrgProblemTypesSearchFromIdOrg("Bearer ${sharedPreferProfile!!.tokenJwt}", orgId)
                .enqueue(object : Callback<LookBassCustomTypeSearchFromPrmDao> {
                    override fun onResponse(call: Call<LookBassCustomTypeSearchFromPrmDao>, response: Response<LookBassCustomTypeSearchFromPrmDao>) {

                        if (response.isSuccessful && response.body() != null) {

                            dao_org = response.body()
                            dialogProgress!!.dismiss()


                            rcv_chang_prm_type.visibility = View.VISIBLE
                            inc_no_connect_chang.visibility = View.GONE
                            // The listener is never removed, so the column count is recomputed on
                            // each layout pass of the grid.
                            rcv_chang_prm_type.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                                override fun onGlobalLayout() {
                                    calculateSize()
                                }
                            })

                            // Starts with 3 columns until a layout pass gives the real width.
                            val gridLayoutManager = GridLayoutManager(this@ChangeProblemTypeActivity, 3)
                            rcv_chang_prm_type.layoutManager = gridLayoutManager
                            rcv_chang_prm_type.adapter = adapterChangeProblem
                            dataSort = dao_org!!.results.sortedBy { it.problemTypes[0].index }

                            // The adapter receives the selection while it still holds the incoming
                            // id, before the conversion below.
                            adapterChangeProblem.setData(dao_org!!, problemTypeSelect)
                            adapterChangeProblem.notifyDataSetChanged()
                            // Turns the id into its position in dataSort: id 7 at sorted position
                            // 2 gives 2. An id not found gives -1, which is out of range, so
                            // accept goes to the id lookup.
                            problemTypeSelect = dataSort!!.indexOfFirst { it.problemTypes[0].id == problemTypeSelect }

                        } else {

                            rcv_chang_prm_type.visibility = View.GONE
                            inc_no_connect_chang.visibility = View.VISIBLE
                            dialogProgress!!.dismiss()

                        }


                    }

                    override fun onFailure(call: Call<LookBassCustomTypeSearchFromPrmDao>?, t: Throwable?) {
                        rcv_chang_prm_type.visibility = View.GONE
                        inc_no_connect_chang.visibility = View.VISIBLE
                        dialogProgress!!.dismiss()

                    }
                })
    }

    private fun selector(i: ProblemCustomType): Int {

        return i.problemTypes[0].index!!
    }
    /**
     * Column count is how many 90 dp cells fit across the grid. For example, 1080 px wide at
     * density 3 gives 1080 / 270 = 4.0, so 4 columns.
     */
    internal fun calculateSize() {
        val widthRoot = rcv_chang_prm_type.width
        val widthView = convertDPToPixels(90)
        val divide = Math.floor((widthRoot / widthView).toDouble()).toInt()
        val layoutManager = rcv_chang_prm_type.layoutManager as GridLayoutManager
        layoutManager.spanCount = divide
    }

    /**
     * Scales dp by the display density to give pixels as a Float.
     */
    private fun convertDPToPixels(dp: Int): Float {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return dp * metrics.density
    }

    /**
     * Builds the progress dialog with the given text but does not show it; initInstance shows it.
     */
    private fun upload(txt: String) {
        dialogProgress = ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text(txt)
                .fadeColor(Color.DKGRAY).build()

    }


}
