/*
 * Runs a three-page tabbed screen and the start-up work around it. onCreate checks the stored JWT
 * and reads the intent extras. It then links a ViewPager and a TabLayout so each one moves the
 * other, swaps the tab icons and toolbar title, and shows a search bar only on the first tab.
 * After that it starts the location permission flow, three authenticated Retrofit calls and a Play
 * Store update check. SharedPreferProfile is the shared state: it supplies the token and username
 * for those calls and stores the first location fix, the gallery status and the welcome-dialog
 * flag. Location updates and the install listener are removed in onDestroy.
 */
package com.brisator.traffyreport.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brisator.traffyreport.DAO.Gallery
import com.brisator.traffyreport.DAO.GetMemberGroup
import com.brisator.traffyreport.DAO.GetUser
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.fragment.FragmentFeed
import com.brisator.traffyreport.fragment.FragmentOrg
import com.brisator.traffyreport.fragment.FragmentProfile
import com.brisator.traffyreport.manager.HttpManagerNeo

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task

import androidx.core.content.ContextCompat

/**
 * Also acts as the Play Core install listener: it is registered when an update flow starts, and
 * onStateUpdate reacts to download and install progress.
 */
class Main2Activity : AppCompatActivity(), InstallStateUpdatedListener {
    /**
     * The icon arrays and the title array are indexed by tab position 0 to 2 and must stay in step
     * with the adapter's page count of 3. tabIcons holds the unselected icons.
     */
    private val tabIcons =
        intArrayOf(R.drawable.iconsbulletedlistds, R.drawable.iconsorganizations, R.drawable.icon_setting_tab_white)
    /**
     * Holds the icon for each position when that tab is the selected one.
     */
    private val tabIconsVisible =
        intArrayOf(R.drawable.choco_feed, R.drawable.choco_build, R.drawable.icon_setting_tab)
    private val textTitie = arrayOf("หน้าหลัก", "จัดการ", "ข้อมูลของฉัน")
    private var mViewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    var sharedPreferProfile: SharedPreferProfile? = null
    /**
     * 0.0 for both coordinates means no fix has been taken yet, and the location callback writes
     * only while both are still 0.0.
     */
    var lati = 0.0
    var logti = 0.0
    private var mdialog: Dialog? = null
    private var progress: ProgressDialog? = null
    private var token: String? = null
    private var dataPhone: String? = null
    private var userID: String? = null
    /**
     * Mirrors the pager's current page, which onPageSelected sets. onBackPressed reads it.
     */
    var positionTag = 0
    private var textPhone: String? = null
    var tagDialog = 0
    /**
     * Comes from the DEVICE_STATE extra and is 0 when absent. A value of 1 triggers early profile
     * and history calls, and 2 opens the second tab.
     */
    private var state = 0
    var mFusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null
    private var etSearch: EditText? = null
    private var lnySearch: LinearLayout? = null
    private var mydialog: Dialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        // Turns on Crashlytics reporting at runtime on every launch of this screen.
        val manager = FirebaseCrashlytics.getInstance()
        manager.setCrashlyticsCollectionEnabled(true)

        sharedPreferProfile = SharedPreferProfile(applicationContext)

        // Subscribes this device to a messaging topic made from a fixed prefix plus the stored
        // username id, so pushes sent to that topic reach it.
        FirebaseMessaging.getInstance()
            .subscribeToTopic("fondueuser." + sharedPreferProfile!!.idUsername)
        findViewById<ImageView>(R.id.imageMain)

        val toolbar = findViewById<Toolbar>(com.brisator.traffy_report.R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(false)

        // A refresh is attempted only when both the JWT and its saved time exist. A missing token
        // or a missing time leads to Utils.logout.
        if (sharedPreferProfile!!.tokenJwt != null) {
            if (sharedPreferProfile?.timeTokenJwt != null) {
                val timeTokenJwt = sharedPreferProfile!!.timeTokenJwt
                Utils.refreshToken(this, timeTokenJwt)
            } else {
                Utils.logout(this)
            }
        } else {
            Utils.logout(this)
        }
        if (intent.extras != null) {
            val bundle = intent.extras!!
            val str = bundle.getString("open_MaterialDialog")
            if (str == "open_MaterialDialog") {
                MaterialDialog.Builder(this)
                    .title("ขอบคุณสำหรับการแจ้งปัญหา")
                    .content("ระบบได้รับการแจ้งปัญหาของคุณแล้ว เจ้าหน้าที่จะรีบดำเนินการแก้ไขโดยเร่งด่วน")
                    .positiveText("ตกลง")
                    .show()

            }
            // getInt falls back to 0, so an intent that has extras but no DEVICE_STATE behaves
            // like one with no extras at all.
            state = bundle.getInt("DEVICE_STATE", 0)
        }
        if (state == 1) {
            getInfoUser()
            callHistory()
        }
        etSearch = findViewById<EditText>(com.brisator.traffy_report.R.id.et_search)
        lnySearch = findViewById<LinearLayout>(R.id.lny_search)

        //ViewPager and Tab
        tabLayout = findViewById(com.brisator.traffy_report.R.id.tabs)
        val sectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
        //setup container
        mViewPager = findViewById(R.id.container)
        mViewPager!!.adapter = sectionsPagerAdapter
        // With three pages, a limit of 3 keeps every page built once created, so swapping tabs
        // does not recreate the fragments.
        mViewPager!!.offscreenPageLimit = 3
        //setup tab layout
        mViewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        // These two listeners link the controls both ways: swiping selects the matching tab, and
        // tapping a tab moves the pager.
        tabLayout!!.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(mViewPager))
        //setup tab icons
        setupTabIcons()

        //setup PageChangeListener ใส่ icon สี
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                positionTag = position
                // The selected position both records positionTag for back handling and repaints
                // the icons and title.
                setupTabIconsVisible(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // This is a second ViewPagerOnTabSelectedListener, because super.onTabSelected also moves
        // the pager. The search bar shows on tab 0 only; tab 0 also sets the hint colour.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(
            mViewPager
        ) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                if (tab.position == 0) {
                    lnySearch!!.visibility = View.VISIBLE
                    etSearch!!.setHintTextColor(Color.parseColor("#BEBEBE"))
                } else {
                    lnySearch!!.visibility = View.GONE
                }
            }
        })

        // The IME search key with non-empty text opens the search screen with the text under
        // "namedata" and clears the field. With empty text it only hides the keyboard if a view
        // has focus.
        etSearch!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                if (etSearch!!.length() > 0) {
                    val intent = Intent(applicationContext, Page_Search_Data::class.java)
                    intent.putExtra("namedata", etSearch!!.text.toString())
                    startActivity(intent)
                    etSearch!!.setText("")
                } else {
                    if (currentFocus != null) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs after this listener.
            return@setOnEditorActionListener false
        }

        // Does the same search launch as the keyboard action, but does nothing at all when the
        // field is empty.
        findViewById<View>(R.id.bt_search).setOnClickListener {
            if (etSearch!!.length() > 0) {
                val intent = Intent(applicationContext, Page_Search_Data::class.java)
                intent.putExtra("namedata", etSearch!!.text.toString())
                startActivity(intent)
                etSearch!!.setText("")
            }
        }
        if (state == 2) {
            // Selecting tab 1 fires the tab listeners, so the pager moves to page 1 and the search
            // bar is hidden.
            tabLayout!!.getTabAt(1)!!.select()
        }
        requestPermission()


        // These calls run on every creation, after the optional state-1 calls above. goManageOrg
        // may then jump to tab 1 when the user holds an admin or staff role.
        getInfoUser()
        callHistory()
        goManageOrg()
        getInAppUpdateWithPlayStore()
    }


    private fun goManageOrg() {
        // The response goes to ListGroupMember, which decides from the user's roles whether to
        // switch to the second tab.
        HttpManagerNeo.getInstance().service.getGroupMember("Bearer ${sharedPreferProfile!!.tokenJwt}")
            .enqueue(ListGroupMember())

    }

    /**
     * Builds the one-time welcome dialog. ListTokenAuthCallback shows it when the stored flag is
     * still 0. The create button asks for location permission again before opening its screen, and
     * the other button opens SearchOrg.
     */
    private fun dialogWelcome() {

        mdialog = Dialog(this)
        mdialog!!.setContentView(R.layout.welcome_screen)

        //Button create organization
        mdialog!!.findViewById<View>(R.id.navigator_createOrg).setOnClickListener {
                requestPermission()
                val intent =
                    Intent(this@Main2Activity, CreateOrgActivity::class.java)
                startActivity(intent)
            }

        mdialog!!.findViewById<View>(R.id.navigator_addStaff).setOnClickListener {
            val intent = Intent(this@Main2Activity, SearchOrg::class.java)
            startActivity(intent)
        }
        // A transparent window background lets the shape drawn by welcome_screen show instead of
        // the default dialog frame.
        mdialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mdialog!!.show()
    }

    //หายคลิ๊ก
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On each touch-down, a tap outside the focused EditText clears its focus and hides the
        // keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    v.clearFocus()
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the tap still reaches its target view after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev)
    }

    private fun callHistory() {
        val service = HttpManagerNeo.getInstance().service
        val status = "Bearer ${sharedPreferProfile!!.tokenJwt}"
        val username = sharedPreferProfile!!.idUsername
        // ListHistoryCallback copies statusGallery into preferences on success. A failure or an
        // empty body leaves the stored value unchanged.
        service.getStatusGallery(status, username)
            .enqueue(ListHistoryCallback())
    }

    /**
     * Sets the first layout: tab 0 gets its selected icon and the others their plain icons,
     * matching the pager's starting page.
     */
    private fun setupTabIcons() {
        tabLayout!!.getTabAt(0)?.setIcon(tabIconsVisible[0])
        tabLayout!!.getTabAt(1)?.setIcon(tabIcons[1])
        tabLayout!!.getTabAt(2)?.setIcon(tabIcons[2])
    }

    private fun setupTabIconsVisible(num: Int) {
        // Every tab is reset to its plain icon first, so only the selected one stays highlighted.
        // For example, num = 1 gives tabs 0 and 2 their tabIcons, tab 1 tabIconsVisible[1], and
        // the title textTitie[1].
        for (i in 0..2) {
            tabLayout!!.getTabAt(i)?.setIcon(tabIcons[i])
        }
        supportActionBar?.setTitle(textTitie[num])
        tabLayout!!.getTabAt(num)?.setIcon(tabIconsVisible[num])
    }

    fun requestPermission() {
        Dexter.withActivity(this).withPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    // Asks for high-accuracy fixes every 5000 ms.
                    val request = LocationRequest()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(5000)
                    // A new request replaces the updates of an earlier one.
                    locationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
                    mFusedLocationClient =
                        LocationServices.getFusedLocationProviderClient(applicationContext)
                    val builder = LocationSettingsRequest.Builder()
                    builder.addLocationRequest(request)
                    // Marks the settings check as one where the resolution prompt is always shown.
                    builder.setAlwaysShow(true)
                    val task: Task<LocationSettingsResponse> =
                        LocationServices.getSettingsClient(this@Main2Activity).checkLocationSettings(
                            builder.build()
                        )
                    // getResult throws ApiException when the device settings don't meet the
                    // request. The catch then prints it and no updates start.
                    task.addOnCompleteListener { result ->
                        try {
                            result.getResult(ApiException::class.java)
                            // The fine-location permission is checked again right before
                            // requestLocationUpdates, which requires it.
                            if (ContextCompat.checkSelfPermission(
                                    this@Main2Activity,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                // The callback is kept so that onDestroy, or a later request,
                                // removes its updates. The null looper means callbacks run on the
                                // calling thread's looper.
                                mFusedLocationClient!!.requestLocationUpdates(
                                    request, object : LocationCallback() {
                                        override fun onLocationResult(locationResult: LocationResult) {
                                            // Only the first fix is stored. For example, a first
                                            // result of (10.0, 20.0) is saved to preferences as
                                            // the strings "10.0" and "20.0", and later results are
                                            // ignored while either value is non-zero.
                                            if (lati == 0.0 && logti == 0.0) {
                                                val location = locationResult.lastLocation
                                                lati = location!!.latitude
                                                logti = location.longitude
                                                sharedPreferProfile!!.lat = lati.toString()
                                                sharedPreferProfile!!.lon = logti.toString()
                                            }
                                        }
                                    }.also { locationCallback = it }, null
                                )
                            }
                        } catch (ex: ApiException) {
                            ex.printStackTrace()
                        }
                    }
                } else if (!report.isAnyPermissionPermanentlyDenied) {
                    // If any permission is denied, the whole request runs again, so this keeps
                    // asking until both location permissions are granted or one is denied for
                    // good.
                    requestPermission()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest>,
                token: PermissionToken
            ) {
                // Skips any rationale UI and goes straight on to the system permission prompt.
                token.continuePermissionRequest()
            }
        }).withErrorListener {
            // An error (a request already running) is not asked again, which would repeat it
            // without end.
        }
            .check()
    }

    override fun onBackPressed() {
        // From tab 1 or 2, back returns to the first tab. Only on the first tab does back close
        // the activity.
        if (positionTag != 0) {
            mViewPager!!.currentItem = 0
        } else {
            finish()
        }
    }

    /**
     * Sends a PATCH with only the phone set, using the token and userID fields. userID must parse
     * as an Int. A success closes the activity only if upload() has created the progress dialog,
     * and a failure just dismisses that dialog.
     */
    private fun setEditProfile() {
        if (token != null) {
            val getUser = GetUser()
            getUser.phone = dataPhone
            val call = HttpManagerNeo.getInstance().service
                .patchUserInfo("Bearer $token", userID!!.toInt(), getUser)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful || response.code() == 201) {
                        if (progress != null) {
                            finish()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (progress != null) {
                        progress!!.dismiss()
                    }
                }
            })
        }
    }

    private fun getInfoUser() {
        val status =
            "Bearer " + sharedPreferProfile!!.tokenJwt
        val username = sharedPreferProfile!!.idUsername
        // ListTokenAuthCallback handles the result, which may show the welcome dialog or log out
        // on an expired signature.
        HttpManagerNeo.getInstance().service.getInfoId(status, username)
            .enqueue(ListTokenAuthCallback())
    }

    fun upload() {
        // Shows a spinner the user cannot cancel while sending. The progress and max values are
        // set, but the spinner style doesn't display them.
        progress = ProgressDialog(this)
        progress!!.setCancelable(false)
        progress!!.setMessage("กำลังส่ง...")
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.progress = 0
        progress!!.max = 100
        progress!!.show()
    }


    inner class SectionsPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Positions 0 to 2 map to the three fragments. Any other position throws, which
            // getCount of 3 prevents in normal paging.
            val fragment: Fragment = when (position) {
                0 -> {
                    FragmentFeed()

                }
                1 -> {
                    FragmentOrg()
                }
                2 -> {
                    FragmentProfile()
                }
                else -> {
                    throw IllegalStateException("position $position is invalid for this pager")
                }
            }
            return fragment
        }

        override fun getCount(): Int {
            return 3
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // No titles are supplied; the tabs show only the icons set in setupTabIcons and
            // setupTabIconsVisible.
            return null
        }

    }

    private inner class ListTokenAuthCallback : Callback<GetUser> {
        override fun onResponse(call: Call<GetUser>, response: Response<GetUser>) {
            if (response.isSuccessful) {
                val result = response.body()!!
                try {
                    textPhone = result.phone
                } catch (ignored: Exception) {

                }
                // The welcome dialog appears only for a user with a phone number, and only while
                // the stored flag is 0. The flag is set to 1 right after, so it shows once.
                if (!textPhone.isNullOrEmpty()) {
                    tagDialog = sharedPreferProfile!!.dialogWelcome
                    if (tagDialog == 0) {
                        dialogWelcome()
                        sharedPreferProfile!!.dialogWelcome = 1
                    }

                }
            } else {
                try {
                    val errorMsg = response.errorBody()?.string()
                    // A missing error body, text that isn't JSON, or a missing "detail" key all
                    // throw here, and the catch turns them into the toast.
                    val jsonObject = JSONObject(errorMsg!!)
                    // Only this exact expiry message logs the user out. Any other error detail is
                    // ignored without a toast.
                    if (jsonObject["detail"] == "Signature has expired.") {
                        Utils.logout(this@Main2Activity)
                    }
                } catch (e: Exception) {
                    Utils.showToast(this@Main2Activity,"ติดต่อข้อมูลไม่ได้")
                }
            }
        }

        override fun onFailure(call: Call<GetUser>, t: Throwable) {
            Utils.showToast(this@Main2Activity,"ติดต่อข้อมูลไม่ได้")
        }
    }

    private inner class ListHistoryCallback : Callback<Gallery> {
        override fun onResponse(call: Call<Gallery>, response: Response<Gallery>) {
            if (response.isSuccessful) {
                val result = response.body()
                if (result != null) {
                    sharedPreferProfile!!.statusGallery = result.statusGallery
                }
            }
        }

        override fun onFailure(call: Call<Gallery>, t: Throwable) {
        }

    }

    private inner class ListGroupMember : Callback<GetMemberGroup> {
        override fun onResponse(call: Call<GetMemberGroup>, response: Response<GetMemberGroup>) {
            if (response.isSuccessful) {
                // The roles are filtered to admin or staff. If at least one membership matches,
                // the second tab is selected; an empty result list leaves the tab unchanged.
                val getMemberGroup = response.body()!!
                val result = getMemberGroup.result
                val arrayList: ArrayList<ResultMember> = ArrayList<ResultMember>()
                for (resultMember in result!!.toTypedArray()) {
                    if (resultMember!!.role == "admin" || resultMember!!.role == "staff") {
                        arrayList.add(resultMember)
                    }
                }
                if (arrayList.isNotEmpty()) {
                    tabLayout!!.getTabAt(1)!!.select()
                }
            }
        }

        override fun onFailure(call: Call<GetMemberGroup>, t: Throwable) {
            Utils.showToast(this@Main2Activity,"ติดต่อข้อมูลไม่ได้")
        }

    }



    /**
     * Links the update flows started below to the result handled in onActivityResult.
     */
    private val MY_REQUEST_CODE = 101
    // 2. Initialize the update manager instance
    private val appUpdateManager: AppUpdateManager by lazy { AppUpdateManagerFactory.create(this) }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the update flow are handled. A success needs no action, while a cancel
        // or a failed update shows a short snackbar.
        if (requestCode == MY_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> //successful update
                {
                }
                Activity.RESULT_CANCELED -> //cancelled update
                {
                    popupSnackbarForState("You cancel for update new version.", Snackbar.LENGTH_SHORT)
                }
                ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> //update failed
                {
                    popupSnackbarForState("App download failed.", Snackbar.LENGTH_SHORT)
                }
            }
        }
    }

    private fun getInAppUpdateWithPlayStore() {
        val appUpdateInfoTask =appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // A flexible update is preferred and an immediate one is the fallback. In both
                // cases the listener is registered, so onStateUpdate receives download progress.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this@Main2Activity, MY_REQUEST_CODE)
                    appUpdateManager.registerListener(this@Main2Activity)
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    //if FLEXIBLE not allowed then check if IMMEDIATE type update is allowed
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this@Main2Activity, MY_REQUEST_CODE)
                    appUpdateManager.registerListener(this@Main2Activity)
                }
            }

            // This status check runs whether or not an update is available.
            if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
                popupSnackbarForState("An update has just been downloaded.", Snackbar.LENGTH_LONG)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // 5. modify the update flow is going along while we open the app again
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdate()
                }
                try {
                    // An immediate update left in progress is resumed when the user returns, so
                    // the flow isn't left half done.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE)
                    }
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
        }
    }

    override fun onStateUpdate(state: InstallState) {
        // 3b. Implement onStateUpdate() to respond to state changes
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
            popupSnackbarForCompleteUpdate()
        }else if (state.installStatus() == InstallStatus.INSTALLED) {
            popupSnackbarForState("An update has just been downloaded.", Snackbar.LENGTH_LONG)
            appUpdateManager.unregisterListener(this)
        }
    }

    // 3c. create methods to show a snackbar
    private fun popupSnackbarForState(content: String, length: Int) {
        // The snackbar is attached to the window's root content view, so it appears whichever page
        // is showing.
        Snackbar.make(findViewById(android.R.id.content), content, length).show()
    }

    private fun popupSnackbarForCompleteUpdate() {
        Snackbar.make(
                findViewById(android.R.id.content),
                "An update has just been downloaded from Play Store.",
                Snackbar.LENGTH_INDEFINITE).apply {
            // Stays on screen until the user acts. RESTART calls completeUpdate to install the
            // downloaded update and then drops the listener.
            setAction("RESTART") {
                appUpdateManager.completeUpdate()
                appUpdateManager.unregisterListener(this@Main2Activity)
            }
        }.show()
    }

    override fun onDestroy() {
        // 4b. implement the onDestroy() method and unregister the listener
        appUpdateManager.unregisterListener(this)
        locationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
        super.onDestroy()
    }


}
