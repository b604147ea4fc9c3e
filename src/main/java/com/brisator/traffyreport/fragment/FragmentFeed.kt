/*
 * Shows a fragment with a feed of reports. It has a scrolling list that asks the server for a
 * larger limit each time its end is reached, a horizontal row of problem types that filters that
 * list, two tabs, pull-to-refresh, and a button that opens the report screen after permission
 * checks. Every list load goes through callHistory, which picks the feed request or the
 * problem-type request from num and typeProblem. The reply goes to one of the two inner callbacks,
 * which pass it whole to the adapter's setData. The scroll listener, the refresh and retry
 * handlers and the type clicks share the paging state in limits, maxTotalItemCount and
 * statusFloatingActionButton; the handlers and clicks reset it before reloading. onCreateView must
 * bind every view before initInstances runs, since the listeners and callbacks dereference those
 * fields with !!.
 */
package com.brisator.traffyreport.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.FacebookSdk
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.melnykov.fab.FloatingActionButton
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.ProblemTypeDao
import com.brisator.traffyreport.DAO.ResultProblemType
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.RecyclerItemClickListener
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity_report.ReportSelectTypeActivity1
import com.brisator.traffyreport.adapter.CustomAdapterPageSearch
import com.brisator.traffyreport.adapter.ProblemTypeAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FragmentFeed : androidx.fragment.app.Fragment() {
    private var recyclerView: RecyclerView? = null
    private var daoPrmType: ProblemTypeDao? = null
    private var problemType_recyclerView: RecyclerView? = null
    /**
     * Id of the chosen problem type as a string; empty means no type is chosen, so callHistory
     * loads the plain feed.
     */
    private var typeProblem = ""
    private var fab: FloatingActionButton? = null
    private var img_profile: ImageView? = null
    private var tab1: TextView? = null
    private var tab2: TextView? = null
    private var tab3: TextView? = null
    private var tab2_2: LinearLayout? = null
    private var tab3_3: LinearLayout? = null
    /**
     * Both are refreshed on every scroll event from the list's layout manager.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0
    /**
     * Selected tab: 1 for tab2 and 2 for tab3; only 1 leads callHistory to send a request.
     */
    private var num: Int = 0
    private var problemTypeAdapter: ProblemTypeAdapter? = null
    private var customAdapter: CustomAdapterPageSearch? = null
    private var linearLayout: LinearLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    /**
     * Item count that last triggered a page load. A new load starts only when the count at the
     * list end exceeds it, so reaching the same end twice sends one request; setting it back to 0
     * re-arms paging.
     */
    private var maxTotalItemCount: Int = 0
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * How many items each list request asks for. It starts at 5 and grows by 5 per page; the
     * refresh, retry and type-click paths set it back to 8.
     */
    private var limits = 5
    private var lay_cam: LinearLayout? = null
    private var linearLayoutNoConnect: LinearLayout? = null
    /**
     * List position at which hideOrShowFloating last hid or showed the post controls; the refresh
     * and retry handlers reset it to 0.
     */
    private var statusFloatingActionButton: Int = 0
    private var image_cam: FrameLayout? = null
    private var tv_post: TextView? = null
    private var lny_no_data: LinearLayout? = null
    private val SELECT_PHOTO_GALLERY = 2

    private var img_cam_org :ImageView? = null

    var sharedPreferProfile: SharedPreferProfile? = null
    /**
     * Binds the views and the profile store and checks the stored token, then hands over to
     * initInstances, which sends the first requests. The spinner is turned on here so it shows
     * until a callback stops it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Inflate the layout for this fragment

        val view = inflater.inflate(R.layout.fragment_frangment2_2, container, false)
        view.isFocusableInTouchMode = true
        view.requestFocus()
        sharedPreferProfile = SharedPreferProfile(activity)
        problemTypeAdapter = ProblemTypeAdapter()
        linearLayout = view.findViewById(com.brisator.traffy_report.R.id.linearLayout)
        swipeRefreshLayout = view.findViewById(R.id.swipe)
        recyclerView = view.findViewById(com.brisator.traffy_report.R.id.recycler_view)
        collapsingToolbarLayout = view.findViewById(R.id.collapsingToolbarLayout)
        problemType_recyclerView = view.findViewById(R.id.problemtype_recycler_view)
        img_profile = view.findViewById(R.id.imageMain)
        tab1 = view.findViewById(R.id.tab1)
        tab2 = view.findViewById(R.id.tab2)
        tab3 = view.findViewById(R.id.tab3)
        tab2_2 = view.findViewById(R.id.tab2_2)
        tab3_3 = view.findViewById(R.id.tab3_3)
        linearLayoutNoConnect = view.findViewById(R.id.linearLayoutnoconnect)
        image_cam = view.findViewById(R.id.image_cam_org)
        img_cam_org = view.findViewById(R.id.img_cam_org)
        fab = view.findViewById(R.id.fab2)
        tv_post = view.findViewById(R.id.txt_post)
        lay_cam = view.findViewById(R.id.lay_cam)
        lny_no_data =  view.findViewById(com.brisator.traffy_report.R.id.lny_no_data)

        // The no-connection panel starts hidden; only the failure paths of the callbacks show it.
        if (linearLayoutNoConnect != null) {
            linearLayoutNoConnect!!.setVisibility(View.GONE)
        }

        swipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent)
        swipeRefreshLayout!!.setRefreshing(true)
        linearLayout!!.setVisibility(View.GONE)

        // With no stored token or no token time, the user is logged out; otherwise
        // Utils.refreshToken is given the stored time. This runs before initInstances sends the
        // first request.
        if (sharedPreferProfile!!.tokenJwt == null || sharedPreferProfile?.timeTokenJwt == null){
            Utils.logout(activity)
        } else{
            Utils.refreshToken(activity,sharedPreferProfile!!.timeTokenJwt)
        }


        initInstances()
        return view
    }

    private fun initInstances() {
        // Tapping a problem type reloads the list for that type with a fresh page size.
        problemType_recyclerView!!.addOnItemTouchListener(RecyclerItemClickListener(context, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                swipeRefreshLayout!!.setRefreshing(true)
                // position indexes daoPrmType.results directly, because the same list, including
                // the extra first entry, feeds the adapter. A NullPointerException, from a missing
                // list or id, leaves typeProblem empty, so the plain feed loads.
                typeProblem = try {
                    (daoPrmType!!.results[position] as ResultProblemType).id.toInt().toString()
                } catch (e: NullPointerException) {
                    ""
                }
                // setlimit must run before callHistory so the type's list starts at 8 items and
                // the scroll check counts growth from zero.
                setlimit()
                callHistory()
            }
        }))

        // The types request and the first list request below run side by side; each reply fills
        // its own list, so their order does not matter.
        loadProblemTypes()
        clearTabs()
        swipeRefreshLayout!!.isRefreshing = true
        tab2!!.setTextColor(resources.getColor(R.color.colorChocolate))
        tab2!!.setTypeface(null, Typeface.BOLD)
        // Starts on tab2 with no type chosen, so the last callHistory below fetches the plain feed
        // with limits at 5.
        num = 1
        typeProblem = ""
        customAdapter = CustomAdapterPageSearch()
        val layoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = customAdapter
        // Each scroll event feeds both the button toggling and the paging check.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalItemCount = layoutManager.itemCount
                lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                hideOrShowFloating(lastVisibleItem)
                // Reached the end of a list that grew since the last load: ask for more items
                if (lastVisibleItem + 1 >= totalItemCount) {
                    // Example: limits is 5 and the server returns 5 items. Showing position 4
                    // gives 4 + 1 >= 5 and 5 > 0, so maxTotalItemCount becomes 5, limits becomes
                    // 10, and the list is fetched again. If the reply still holds 5 items, 5 > 5
                    // fails and no further request is sent.
                    if (totalItemCount > maxTotalItemCount) {
                        maxTotalItemCount = totalItemCount
                        limits+=5
                        linearLayout!!.setVisibility(View.GONE)
                        callHistory()
                    }
                }
                // Stores in the profile whether the list is at its top (1) or scrolled down (0).
                if(lastVisibleItem <= 0){
                    sharedPreferProfile!!.tab = 1
                } else{
                    sharedPreferProfile!!.tab = 0

                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
        })
        // Pull-to-refresh resets paging and the button state, then reloads both the types and the
        // list. typeProblem and num are kept, so the current filter and tab stay. The list stays
        // hidden until a reply with items shows it again.
        swipeRefreshLayout!!.setOnRefreshListener {
            maxTotalItemCount = 0
            limits = 8
            loadProblemTypes()
            callHistory()
            statusFloatingActionButton = 0
            recyclerView!!.visibility = View.GONE
        }
        // Tapping the no-connection panel retries the way pull-to-refresh does. It turns the
        // spinner on itself, since no swipe has done so, and it leaves the list's visibility as it
        // is.
        linearLayoutNoConnect!!.setOnClickListener {
            swipeRefreshLayout!!.isRefreshing = true
            maxTotalItemCount = 0
            statusFloatingActionButton = 0
            limits = 8
            loadProblemTypes()
            callHistory()
        }
        // Switching to tab2 empties the adapter before the request, so old rows are not shown
        // while it loads; limits and typeProblem are not reset.
        tab2_2!!.setOnClickListener {
            num = 1

            swipeRefreshLayout!!.isRefreshing = true
            customAdapter!!.setData(null)
            customAdapter!!.notifyDataSetChanged()
            callHistory()
            clearTabs()
            tab2!!.setTextColor(resources.getColor(R.color.colorChocolate))
            tab2!!.setTypeface(null, Typeface.BOLD)

        }



        // This tab sets num to 2. callHistory sends a request only when num is 1, so this tab
        // clears the list, sends nothing and stops the spinner.
        tab3_3!!.setOnClickListener {
            num = 2
            swipeRefreshLayout!!.isRefreshing = true
            customAdapter!!.setData(null)
            customAdapter!!.notifyDataSetChanged()
            callHistory()
            clearTabs()
            tab3!!.setTextColor(resources.getColor(R.color.colorChocolate))
            tab3!!.setTypeface(null, Typeface.BOLD)
        }

        // When getPhotoOrg holds a non-empty value, that photo takes the place of the plain button
        // and is drawn as a circle into both image views; a failed load shows the default user
        // image instead.
        if (sharedPreferProfile!!.getPhotoOrg() != ""){
            fab!!.setVisibility(View.GONE)
            image_cam!!.setVisibility(View.VISIBLE)
            Glide.with(FacebookSdk.getApplicationContext())
                .load(sharedPreferProfile!!.getPhotoOrg()).apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop())
                .into(img_cam_org!!)

            Glide.with(FacebookSdk.getApplicationContext())
                .load(sharedPreferProfile!!.getPhotoOrg()).apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop())
                .into(img_profile!!)


        }

        // The gallery choice is offered only when getStatusGallery is true; otherwise the button
        // goes straight to the camera permission request.
        fab!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (sharedPreferProfile!!.getStatusGallery()){
                    val dialog = AlertDialog.Builder(context!!)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_custom_dialog, null)
                    dialog.setView(dialogView)
                    // Each choice dismisses the dialog before its permission request, so the
                    // dialog is gone when the next screen opens.
                    val alertDialog = dialog.show()
                    val ln_camera : ImageView = dialogView.findViewById(com.brisator.traffy_report.R.id.lny_ca)
                    val ln_gallery : ImageView = dialogView.findViewById(com.brisator.traffy_report.R.id.lny_ga)

                    ln_camera.setOnClickListener(object  :View.OnClickListener{
                        override fun onClick(v: View?) {
                            alertDialog.dismiss()
                            requestPermissionCamera()
                        }

                    })

                    ln_gallery.setOnClickListener(object  :View.OnClickListener{
                        override fun onClick(v: View?) {
                            alertDialog.dismiss()
                            reqPermissionGallery()
                        }

                    })

                } else{
                    requestPermissionCamera()
                }
            }

        })


        callHistory()


    }

    /**
     * Until every permission is granted, a denial calls this method again, so the request repeats
     * rather than giving up; a permission denied for good, or an error, ends it.
     */
    fun requestPermissionCamera(){
        // The report screen opens only when all four permissions are granted: camera, storage
        // write and both kinds of location.
        Dexter.withActivity(activity)
            .withPermissions( Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION).withListener(object : MultiplePermissionsListener{
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()){
                        // The CameraOrGallery extra is 1 here and 2 on the gallery path, so the
                        // opened screen can tell which button led to it.
                        val intent = Intent(activity, ReportSelectTypeActivity1::class.java)
                        intent.putExtra("CameraOrGallery",1)
                        startActivity(intent)
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        requestPermissionCamera()
                    }

                }

                // Continuing the request at once goes straight to the system prompt, with no
                // rationale shown by this code.
                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }

            }).withErrorListener(object :PermissionRequestErrorListener{
                override fun onError(error: DexterError?) {
                    // An error (a request already running) is not asked again, which would repeat
                    // it without end.
                }

            }).check()
    }

    /**
     * This works like requestPermissionCamera but asks only for storage read access. A denial
     * likewise triggers another request, unless it is for good.
     */
    fun reqPermissionGallery() {

        // Opens the same report screen, with CameraOrGallery set to 2, once read access is
        // granted.
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    val intent = Intent(activity, ReportSelectTypeActivity1::class.java)
                    intent.putExtra("CameraOrGallery",2)
                    startActivity(intent)
                } else if (!report.isAnyPermissionPermanentlyDenied) {
                    reqPermissionGallery()
                }
            }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                    token.continuePermissionRequest()
                }

        }).withErrorListener(object :PermissionRequestErrorListener{
                override fun onError(error: DexterError?) {
                    // Not asked again, as for the camera.
                }

        }).check()
    }

    /**
     * Called with the last visible position. It hides the post text, button and photo once the
     * position is at least two past statusFloatingActionButton, and shows them when the position
     * drops below it; a change of zero or one does nothing. Example: stored 0, position 2 hides
     * and stores 2; position 3 does nothing; position 1 shows and stores 1.
     */
    private fun hideOrShowFloating(firstVisibleItem: Int) {
        if (statusFloatingActionButton < firstVisibleItem - 1) {
            statusFloatingActionButton = firstVisibleItem
            tv_post!!.setVisibility(View.GONE)
            fab!!.hide()
            image_cam!!.setVisibility(View.GONE)
        } else if (statusFloatingActionButton > firstVisibleItem) {
            statusFloatingActionButton = firstVisibleItem
            tv_post!!.setVisibility(View.VISIBLE)
            // The show branch repeats the button-or-photo choice made in initInstances and in the
            // feed callback, loading the photo into both views again.
            if (sharedPreferProfile!!.getPhotoOrg() == ""){
                fab!!.show()
            } else{
                fab!!.visibility = View.GONE
                Glide.with(FacebookSdk.getApplicationContext())
                    .load(sharedPreferProfile!!.getPhotoOrg()).apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop())
                    .into(img_cam_org!!)

                Glide.with(FacebookSdk.getApplicationContext())
                    .load(sharedPreferProfile!!.getPhotoOrg()).apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop())
                    .into(img_profile!!)
                image_cam!!.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Sets all three tabs back to one fixed color and a normal face; callers then color their
     * chosen tab and make it bold.
     */
    private fun clearTabs() {
        tab1!!.setTextColor(Color.parseColor("#4a4c4d"))
        tab2!!.setTextColor(Color.parseColor("#4a4c4d"))
        tab3!!.setTextColor(Color.parseColor("#4a4c4d"))
        tab1!!.setTypeface(null, Typeface.NORMAL)
        tab2!!.setTypeface(null, Typeface.NORMAL)
        tab3!!.setTypeface(null, Typeface.NORMAL)
    }


    private fun callHistory() {

        // Setting SCROLL lets the collapsing toolbar scroll away again after
        // ListBackupReportCallback set SNAP for an error reply.
        val params = collapsingToolbarLayout!!.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        // Only the feed tab (num == 1) loads here. The whole list is fetched again with the
        // current limits, and the result replaces the adapter data. A chosen problem type loads
        // through callBackupReport.
        if (num == 1 && typeProblem != "") {
            callBackupReport()
        } else if (num == 1) {
            HttpManagerNeo.getInstance().service.getMsgFeed("Bearer " + sharedPreferProfile!!.tokenJwt,limits ,sharedPreferProfile!!.idUsername).enqueue(ListHistoryCallback())
        } else {
            // No reply is coming, so nothing is waited for.
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    /**
     * Asks for the chosen type's reports with the same limits and user id; the reply goes to
     * ListBackupReportCallback, not to the feed callback.
     */
    private fun callBackupReport() {
        HttpManagerNeo.getInstance().service.loadHistoryCollectionApiProblemType("Bearer " + sharedPreferProfile!!.tokenJwt, typeProblem, limits,sharedPreferProfile!!.idUsername,true).enqueue(ListBackupReportCallback())
    }

    /**
     * Resets paging for a new list, so with maxTotalItemCount at 0 the next end-of-list scroll
     * loads more.
     */
    private fun setlimit() {
            maxTotalItemCount = 0
            limits = 8
    }


    /**
     * Fetches the problem types for the horizontal row; it runs at start, on refresh and on retry.
     */
    private fun loadProblemTypes() {
        HttpManagerNeo.getInstance().service.loadProblemTypes("Bearer " + sharedPreferProfile!!.tokenJwt).enqueue(object : Callback<ProblemTypeDao?> {
            override fun onResponse(call: Call<ProblemTypeDao?>, response: Response<ProblemTypeDao?>) {
                // An error or empty reply returns early, leaving daoPrmType and the row as they
                // were; onFailure below does the same.
                if (!response.isSuccessful || response.body() == null) {
                    return
                }
                daoPrmType = response.body()


                // Extra first entry standing for "all problem types"
                val backPage = ResultProblemType()
                backPage.name = "ทั้งหมด"
                backPage.photo = "https://storage.googleapis.com/traffy_public_bucket/attachment%2F2018-05%2Fs-1526531401.57.png"
                // The entry is inserted at index 0 so that row positions and results indexes stay
                // equal for the click handler. No id is set on it here, so a tap on it takes the
                // handler's empty-type path whenever reading the id throws NullPointerException.
                daoPrmType!!.results.add(0, backPage)

                // The layout manager and the adapter are set again on every successful load.
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                problemType_recyclerView!!.layoutManager = layoutManager
                problemType_recyclerView!!.adapter = problemTypeAdapter
                problemTypeAdapter!!.setData(daoPrmType!!, 0)
                problemTypeAdapter!!.notifyDataSetChanged()
            }

            override fun onFailure(call: Call<ProblemTypeDao?>, t: Throwable) {
            }
        })
    }

    /**
     * Handles replies to the plain feed request sent by callHistory.
     */
    private inner class ListHistoryCallback : Callback<CallApiLocationDao> {

        override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {


            if (response.isSuccessful) {

                // On success the spinner stops, and the post text comes back along with either the
                // button or the photo, whatever the number of items.
                swipeRefreshLayout!!.isRefreshing = false
                tv_post!!.visibility = View.VISIBLE

                if (sharedPreferProfile!!.getPhotoOrg() == ""){
                    fab!!.visibility = View.VISIBLE
                    image_cam!!.setVisibility(View.GONE)
                } else{
                    fab!!.visibility = View.GONE
                    image_cam!!.setVisibility(View.VISIBLE)

                    Glide.with(FacebookSdk.getApplicationContext())
                        .load(sharedPreferProfile!!.getPhotoOrg()).apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop())
                        .into(img_cam_org!!)

                }

                if (linearLayoutNoConnect != null) {
                    linearLayoutNoConnect!!.visibility = View.GONE
                }
                val Items = response.body()!!
                // Only a non-empty result hides the no-data panel, shows the list and hands the
                // data to the adapter; an empty one leaves the adapter and the list's visibility
                // unchanged.
                if (Items.results.size != 0) {
                    if (lny_no_data != null) {
                        lny_no_data!!.visibility = View.GONE
                    }
                    recyclerView!!.visibility = View.VISIBLE
                    customAdapter!!.setData(Items)
                    customAdapter!!.notifyDataSetChanged()
                }

            } else {
                // An error reply is read as JSON with a "detail" field. An expired token signature
                // logs the user out. Any other error, or a body that is not JSON or has no detail,
                // shows the no-connection panel.
                val detail = try { JSONObject(response.errorBody()!!.string()).get("detail") } catch (e: JSONException) { null }
                if (detail == "Signature has expired."){
                    Utils.logout(activity)
                } else{
                    if (linearLayoutNoConnect != null) {
                        linearLayoutNoConnect!!.visibility = View.VISIBLE
                    }
                    swipeRefreshLayout!!.isRefreshing = false
                    linearLayout!!.visibility = View.GONE
                    recyclerView!!.visibility = View.GONE
                    if (lny_no_data != null) {
                        lny_no_data!!.visibility = View.GONE
                    }
                }

            }
        }

        /**
         * A transport failure, with no reply at all, shows the no-connection panel and hides the
         * list, the other layout and the no-data panel.
         */
        override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
            if (linearLayoutNoConnect != null) {
                linearLayoutNoConnect!!.visibility = View.VISIBLE
            }
            swipeRefreshLayout!!.isRefreshing = false
            linearLayout!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            if (lny_no_data != null) {
                lny_no_data!!.visibility = View.GONE
            }
        }
    }



    /**
     * Handles replies to the problem-type request sent by callBackupReport.
     */
    private inner class ListBackupReportCallback : Callback<CallApiLocationDao> {
        override fun onResponse(call: Call<CallApiLocationDao?>, response: Response<CallApiLocationDao?>) {
            // The spinner stops before either branch, so it ends on success and on error alike.
            swipeRefreshLayout!!.isRefreshing = false
            if (response.isSuccessful) {
                // Unlike the feed callback, any successful reply shows the list and is passed to
                // the adapter, with no check on the item count.
                val items = response.body()

                recyclerView!!.visibility = View.VISIBLE
                lny_no_data!!.visibility = View.GONE
                customAdapter!!.setData(items)
                customAdapter!!.notifyDataSetChanged()
            } else {
                if (lny_no_data != null) {
                    lny_no_data!!.visibility = View.VISIBLE
                }
                recyclerView!!.visibility = View.GONE
                // With SNAP set and no SCROLL flag, the toolbar no longer scrolls away while the
                // no-data panel shows; the next callHistory sets SCROLL back.
                val params = collapsingToolbarLayout!!.layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            }
        }

        /**
         * Makes the same panel changes as the feed callback's onFailure, then also shows a toast.
         */
        override fun onFailure(call: Call<CallApiLocationDao?>, t: Throwable) {
            if (linearLayoutNoConnect != null) {
                linearLayoutNoConnect!!.visibility = View.VISIBLE
            }
            swipeRefreshLayout!!.isRefreshing = false
            linearLayout!!.visibility = View.GONE
            recyclerView!!.visibility = View.GONE
            if (lny_no_data != null) {
                lny_no_data!!.visibility = View.GONE
            }
            Utils.showToast(context, "ไม่สามารถติดต่อข้อมูลได้")
        }
    }


}
