/*
 * Drives the first step of filing a report: it opens the camera or the gallery, loads the problem
 * types into a grid, finds a location and then asks the server which organisations handle that
 * type at that spot. The location comes from the photo's EXIF tags or from the first
 * fused-location fix, and either source writes the shared `lati`/`logti` pair. `dao` and
 * `problemTypeSelect` hold the loaded types and the chosen index. The next button reads that state
 * and forwards a `ReportPacel` to one of two follow-up activities. Location work follows a fixed
 * chain: `onStart` connects the API client, `onConnected` asks for permission, and that starts
 * updates until `onStop` removes them.
 */
package com.brisator.traffyreport.activity_report

import android.Manifest
import android.content.ClipData
import android.content.Intent
import android.content.IntentSender
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.app.ProgressDialog

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.PacelDao.OrgParcel
import com.brisator.traffyreport.DAO.PacelDao.ReportPacel
import com.brisator.traffyreport.DAO.ProblemTypeDao
import com.brisator.traffyreport.DAO.Result
import com.brisator.traffyreport.DAO.ResultProblemType
import com.brisator.traffyreport.DAO.SetSearchOrgLatLng
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.KUtil
import com.brisator.traffyreport.Util.PlacesFieldSelector
import com.brisator.traffyreport.Util.RecyclerItemClickListener
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.ProblemTypeAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.io.File
import java.io.IOException
import java.util.Locale

import kotlinx.android.synthetic.main.activity_report_select_type_1.*

import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own GoogleApiClient listener, so a successful connection is what starts the
 * permission request and location updates.
 */
class ReportSelectTypeActivity1 : AppCompatActivity() , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * A single adapter instance is kept for the activity's life; each load or tap hands it the
     * data and the index to highlight through setData.
     */
    val adapter = ProblemTypeAdapter()
    /**
     * Stays null until a type load succeeds; the grid has no items before then, so the `!!` reads
     * in item taps and in callApiOrg run only after it is set.
     */
    var dao : ProblemTypeDao? = null
    /**
     * Index into dao.results, or -1 while nothing is picked; a successful type load sets it to 8,
     * or leaves -1 when there are fewer than nine types.
     */
    var problemTypeSelect = -1
    /**
     * These request codes pick the branch taken in onActivityResult; any code or result that no
     * branch matches sets RESULT_CANCELED and closes the activity.
     */
    private val LOCATION_RESULT_CODE = 2
    private val Cam_request = 1
    private val Gallery_request = 4
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var placesClient: PlacesClient? = null
    private var fieldSelector: PlacesFieldSelector? = null
    private var progress: ProgressDialog? = null
    private var googleApiClient: GoogleApiClient? = null
    private val REQUEST_CHECK_SETTINGS = 3
    var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Starts true and gates whether a fused-location fix is stored in `lati`/`logti`.
     */
    var GPS = true
    /**
     * 0.0 means "no location yet": locationCallback fills the pair only while both are 0.0, and
     * the next button refuses when either one is 0.0.
     */
    var lati = 0.0
    var logti = 0.0
    /**
     * Set to the camera's target file path in startCamera, replaced by the resolved path of a
     * gallery pick, and finally sent on as the report's image name.
     */
    private var imagePathStr = ""
    private var daoOrg: CallApiLocationDao? = null
    /**
     * The file the camera app writes into and its FileProvider URI; both are assigned before the
     * capture intent starts.
     */
    private var output: File? = null
    private var photoURI: Uri? = null

    /**
     * The API client is only built here; it connects in onStart, and that connection starts the
     * location flow.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_select_type_1)
        googleApiClient = GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build()

        swp_activity_report_select_type_1.setColorSchemeResources(R.color.colorAccent)

        val bundle = intent.extras
        // With no extras at all this defaults to 1 (camera). With extras but no "CameraOrGallery"
        // key, getInt returns 0, and startCamera then launches nothing.
        var cameraOrGallery = 1
        if (bundle != null) {
            cameraOrGallery = bundle.getInt("CameraOrGallery")
        }
        // Places is initialised once per process; later creations of this activity skip it and
        // only make a new client.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, "YOUR_PLACES_API_KEY")
        }
        sharedPreferProfile = SharedPreferProfile(this)
        // Create a new Places client instance.
        placesClient = Places.createClient(this)

        fieldSelector = PlacesFieldSelector()
        // Must run after sharedPreferProfile is set, because initInstance ends with
        // callApiPrmType, which reads the JWT from it.
        initInstance(cameraOrGallery)
    }

    /**
     * Launches the camera or gallery first, then wires the listeners, then starts the type load;
     * the picker result and the network response can arrive in either order.
     */
    private fun initInstance(cameraOrGallery: Int) {

        startCamera(cameraOrGallery)


        tv_cancel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }
        })

        // Touching an item records its position and highlights it, wherever in the row the touch lands.
        rcv_prm_type.addOnItemTouchListener(RecyclerItemClickListener( this, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                problemTypeSelect = position
                adapter.setData(dao!!, position)
                adapter.notifyDataSetChanged()
            }
        }))
        // This view is shown only after a failed or empty load, so tapping it retries the same
        // request.
        inc_no_connect.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                callApiPrmType()
            }
        })
        swp_activity_report_select_type_1.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                callApiPrmType()
            }
        })
        // Checks three things in order: a type is chosen, the location text is not the placeholder
        // that the geocode failure paths write, and both coordinates are non-zero. For example,
        // lati 13.7 with logti 0.0 gets the place toast.
        tv_nexToSelectOrg.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if(problemTypeSelect!=-1) {
                    if (tv_location.text.toString() != "เลือกสถานที่") {
                        if (lati == 0.0 || logti == 0.0) {
                            Utils.showToast(baseContext, "กรุณาระบุสถานที่")
                        } else {
                            callApiOrg()
                        }
                    }else Utils.showToast(baseContext, "กรุณาระบุสถานที่")
                }else Utils.showToast(baseContext, "กรุณาระบุประเภท")

            }
        })

        callApiPrmType()
    }
    /**
     * A fresh ProgressDialog is made before each upload call, because upload dereferences
     * `progress` and blocks the screen until something cancels it.
     */
    private fun startAutocompleteActivity() {

        // Start the autocomplete intent.
        val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN,
                fieldSelector!!.allFields)
                .build(this)

        progress= ProgressDialog(this@ReportSelectTypeActivity1)
        upload("กำลังดำเนินการ...")
        try {
            startActivityForResult(intent, LOCATION_RESULT_CODE)
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play Services is either not installed or not up to date.
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            e.printStackTrace()
        }


    }

    /**
     * Sends the stored JWT as a Bearer header. The spinner is turned on here, and both callbacks
     * turn it off again.
     */
    private fun callApiPrmType() {
        swp_activity_report_select_type_1?.isRefreshing = true
        HttpManagerNeo.getInstance()!!.service
                .loadProblemTypes("Bearer ${sharedPreferProfile!!.getTokenJwt()}")
                .enqueue(object : Callback<ProblemTypeDao> {
                    // A network failure hides the grid and shows the tappable no-connection view.
                    override fun onFailure(call: Call<ProblemTypeDao>, t: Throwable) {
                        rcv_prm_type.visibility = View.GONE
                        inc_no_connect.visibility = View.VISIBLE
                        if(swp_activity_report_select_type_1 !=null) {
                            swp_activity_report_select_type_1.isRefreshing = false
                        }
                    }
                    override fun onResponse(call: Call<ProblemTypeDao>, response: Response<ProblemTypeDao>) {
                        if(swp_activity_report_select_type_1 !=null) {
                            swp_activity_report_select_type_1.isRefreshing = false
                        }
                        // A non-2xx status or an empty body is handled like a network failure.
                        if (response.isSuccessful && response.body() != null) {
                            rcv_prm_type.visibility = View.VISIBLE
                            inc_no_connect.visibility = View.GONE
                            dao = response.body()
                            // calculateSize runs on every layout pass of the grid, so the column
                            // count follows its measured width rather than the fixed 3 set below.
                            rcv_prm_type.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    calculateSize()
                                }
                            });
                            // Three columns are only the start value, used until the first layout
                            // pass runs calculateSize.
                            val layoutManager = GridLayoutManager(this@ReportSelectTypeActivity1,3)
                            rcv_prm_type.layoutManager = layoutManager
                            rcv_prm_type.adapter = adapter
                            // Preselects index 8, matching problemTypeSelect below, when results
                            // has that many entries; a shorter list starts with no type chosen.
                            val preselect = if (dao!!.results.size > 8) 8 else -1
                            adapter.setData(dao!!,preselect)
                            problemTypeSelect = preselect
                            adapter.notifyDataSetChanged()
                        }else{
                            rcv_prm_type.visibility = View.GONE
                            inc_no_connect.visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * A gallery pick resolves the file path and reads any EXIF location. A camera capture needs
     * nothing here, since startCamera already fixed the path. A cancelled capture closes the
     * activity, and any other case, including a cancelled gallery pick, closes it with
     * RESULT_CANCELED.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Gallery_request && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            val resultUri = data.data

            // The stream is opened from the content URI before the path lookup and is later read
            // by ExifInterface, so the EXIF read does not depend on the resolved path.
            val inputStream = contentResolver.openInputStream(resultUri!!)

            var realPathFromURI: String
            try {
                // Picks the path helper by API level. If that helper throws, the generic
                // getRealPathFromURI lookup is tried instead.
                realPathFromURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Utils.getRealPathFromURI_API19(this, resultUri)
                } else {
                    Utils.getRealPathFromURI_API11to18(this, resultUri).toString()
                }
            } catch (e: Exception) {
                realPathFromURI = Utils.getRealPathFromURI(baseContext, resultUri)
            }

            imagePathStr = realPathFromURI
            val intf = ExifInterface(inputStream!!)
            val latlong = FloatArray(2)
            // getLatLong returns false when the image has no GPS tags. In that case `lati`/`logti`
            // and the location text keep whatever the fused provider already set.
            if (intf.getLatLong(latlong)) {
                // EXIF coordinates overwrite any earlier fix. Because the pair is then non-zero,
                // later location callbacks leave it alone.
                lati = latlong[0].toDouble()
                logti = latlong[1].toDouble()
                try {
                    val geoCoder = Geocoder(this, Locale.getDefault())
                    // Asks for at most one address. An empty list makes addresses[0] throw, and
                    // the catch shows the pick-a-place prompt, as for a geocoder failure.
                    val addresses = geoCoder.getFromLocation(lati, logti, 1)
                    var add = ""
                    add = addresses[0].getAddressLine(0) + " " + addresses[0].locality + " " + addresses[0].countryName

                    tv_location.setText(add)

                } catch (e: Exception) {
                    e.printStackTrace()
                    tv_location.setText("เลือกสถานที่")
                }
            }
        } else if (requestCode == Cam_request && resultCode == RESULT_OK) {

        } else if(requestCode == REQUEST_CHECK_SETTINGS) {

        } else if (requestCode == Cam_request && resultCode == RESULT_CANCELED) {
            finish()
        }else{
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Divides the grid width in pixels by 90dp in pixels and rounds down. For example, a width of
     * 1080 px at density 3.0 gives 1080 / 270 = 4 columns.
     */
    fun calculateSize() {
        val numofcolumns =  Math.floor((rcv_prm_type.getWidth() / convertDPToPixels(90)).toDouble()).toInt()
        (rcv_prm_type.layoutManager as GridLayoutManager).spanCount = numofcolumns
    }
    /**
     * Turns dp into pixels with the display density; for example, 90dp at density 2.0 gives 180.0
     * px.
     */
    private fun convertDPToPixels(dp: Int): Float {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val px = dp * metrics.density
        return px
    }
    /**
     * If both location permissions are granted, it asks for high-accuracy fixes every 5000 ms. The
     * settings check and the update request are both started here, without waiting for each other.
     * If any permission is denied, nothing happens, and the location must come from the photo.
     */
    private fun requestPermissionLocation() {
        Dexter.withActivity(this@ReportSelectTypeActivity1)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) { /* check if all permissions are granted */
                        if (report.areAllPermissionsGranted()) {
                            val locationRequest = LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(5000)
                            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
                            val builder = LocationSettingsRequest.Builder()
                            // setAlwaysShow asks the settings check to offer the resolution dialog
                            // whenever location settings fall short.
                            builder.setAlwaysShow(true)
                            builder.addLocationRequest(locationRequest)
                            val result = LocationServices.getSettingsClient(this@ReportSelectTypeActivity1)
                                    .checkLocationSettings(builder.build())
                            result.addOnCompleteListener(object :OnCompleteListener<LocationSettingsResponse>{
                                override fun onComplete(task: Task<LocationSettingsResponse>) {
                                    locationsDialog(task)
                                }

                            })

                            mFusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback,null)

                        }
                    }

                    // Continues the request straight away, so the system prompt appears without
                    // any explanation first.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        token.continuePermissionRequest()
                    }
                })
                .withErrorListener(object : PermissionRequestErrorListener {
                    // A Dexter error starts the whole permission request again.
                    override fun onError(error: DexterError) {
                        requestPermissionLocation()
                    }
                })
                .check()
    }
    /**
     * Reading the task result throws ApiException when settings fall short. Only
     * RESOLUTION_REQUIRED gets the system dialog, whose answer comes back under
     * REQUEST_CHECK_SETTINGS; every other status code is ignored.
     */
    fun locationsDialog(task: Task<LocationSettingsResponse>) {
        try {
            val response: LocationSettingsResponse = task.getResult(ApiException::class.java)
        } catch (exception: ApiException) {
            when (exception.statusCode) {
                LocationSettingsStatusCodes
                        .RESOLUTION_REQUIRED -> try {
                    // Cast to a resolvable exception.
                    val resolvable = exception as ResolvableApiException
                    // Show the dialog by calling startResolutionForResult().
                    resolvable.startResolutionForResult(
                            this@ReportSelectTypeActivity1,
                            REQUEST_CHECK_SETTINGS
                    )
                } catch (e: IntentSender.SendIntentException) { // Ignore the error.
                } catch (e: ClassCastException) {
                    // Ignore the error.
                }
            }
        }
    }
    /**
     * Connecting here starts onConnected, so each return to the foreground runs the permission
     * check and location request again.
     */
    public override fun onStart() {
        super.onStart()
        googleApiClient!!.connect()
    }

    /**
     * Updates are removed only when the client is still connected at stop time.
     */
    public override fun onStop() {
        super.onStop()

        if (googleApiClient != null && googleApiClient!!.isConnected()) {
            googleApiClient!!.disconnect()
            if (mFusedLocationClient != null) {
                mFusedLocationClient!!.removeLocationUpdates(locationCallback)
            }
        }
    }
    override fun onConnected(connectionHint: Bundle?) {
        requestPermissionLocation()
    }
    override fun onConnectionSuspended(cause: Int) {

    }
    /**
     * Only the first fix is used, because the pair is non-zero afterwards; later fixes keep
     * arriving but are ignored until onStop removes the callback. It takes the first location in
     * each batch.
     */
    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            if(lati == 0.0 && logti == 0.0) {
                val lat: Double = locationResult.locations[0].latitude
                val lon: Double = locationResult.locations[0].longitude

                if (GPS){
                    lati = lat
                    logti = lon
                    try {
                        val geoCoder = Geocoder(this@ReportSelectTypeActivity1, Locale.getDefault())
                        // Asks for at most one address. An empty list or a geocoder error falls
                        // into the catch, which shows the placeholder text that the next button
                        // treats as "no place chosen".
                        val addresses = geoCoder.getFromLocation(lat, lon, 1)
                        var add = ""
                        add = addresses[0].getAddressLine(0) + " " + addresses[0].locality + " " + addresses[0].countryName

                        tv_location.setText(add)

                    } catch (e: Exception) {

                        e.printStackTrace()
                        tv_location.setText("เลือกสถานที่")
                    }
                }
            }
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    /**
     * Needs `progress` assigned first. The dialog cannot be cancelled by the user, so only the
     * cancel() calls in callApiOrg's callbacks close it.
     */
    fun upload(txt :String){
        progress!!.setCancelable(false)
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.setProgress(0)
        progress!!.setMax(100)
        progress!!.show()
    }
    /**
     * 1 starts the camera, 2 starts the gallery picker, and any other value starts nothing.
     */
    private fun startCamera(cameraOrGallery: Int) {

        if (cameraOrGallery == 1) {
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            try {
                // If creating the file throws, photoURI stays as it was, yet the capture intent is
                // still launched with it.
                output = KUtil.createImageFile()
                imagePathStr = output!!.absolutePath.toString()
                photoURI = FileProvider.getUriForFile(this, "com.brisator.traffy_report.provider", output!!)
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            // From Lollipop on, the write flag alone grants the camera app access to EXTRA_OUTPUT.
            // Earlier versions also need the URI placed in clipData for the grant to apply.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                val clip = ClipData.newRawUri("", photoURI)

                captureIntent.clipData = clip
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivityForResult(captureIntent, Cam_request)
        } else if (cameraOrGallery == 2) {
            val i = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)

            startActivityForResult(i, Gallery_request)
        }
    }
    /**
     * Sends the current coordinates and the one chosen type id, with privacy "all" and paid false.
     * The response then decides which activity comes next.
     */
    private fun callApiOrg() {
        progress= ProgressDialog(this)
        upload("กำลังดำเนินการ...")
        var lng = SetSearchOrgLatLng()
        lng.lat = lati
        lng.lon = logti
        var prb : MutableList<Int> =  ArrayList()
        // problemTypeSelect is an index into dao.results, which the next button has already
        // checked is not -1; the server receives that entry's id.
        prb.add(dao!!.results.get(problemTypeSelect).id)
        lng.problemTypes = prb
        lng.privacy = "all"
        lng.paid = false
        HttpManagerNeo.getInstance()!!.service
                .getOrgTypePrb("Bearer ${sharedPreferProfile!!.getTokenJwt()}", lng)
                .enqueue(object : Callback<CallApiLocationDao> {
                    // A failure only closes the dialog; the user stays on this screen and can
                    // press next again.
                    override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                      progress!!.cancel()
                    }
                    override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
                        if (response.isSuccessful && response.body() != null) {
                            daoOrg = response.body()
                            val reportPacel = ReportPacel()
                            val result  : ResultProblemType =  dao!!.results[problemTypeSelect]
                            reportPacel.nameIconProblemType = result.name
                            reportPacel.urlIconProblemType = result.photo
                            reportPacel.nameLocation =  tv_location.text.toString()
                            // Coordinates are stored longitude first; for example, lati 13.75 and
                            // logti 100.5 become [100.5, 13.75].
                            reportPacel.coords = listOf(logti,lati)
                            reportPacel.problemType = result.id
                            reportPacel.nameImage = imagePathStr
                            // The branch goes by the response's count field. With exactly one
                            // organisation, the org-selection screen is skipped and that
                            // organisation is wrapped into an OrgParcel.
                            if(daoOrg!!.count==1){
                                val intent = Intent(this@ReportSelectTypeActivity1, ReportSelectCustomTypeActivity3::class.java)
                                val org  : Result =  daoOrg!!.results[0]
                                val orgparce = OrgParcel()
                                var id: MutableSet<Int> ?= null
                                // The set holds the single organisation id.
                                id =  HashSet()
                                orgparce.anonymous = false
                                id.add(org.id)
                                orgparce.id     =   id
                                orgparce.name   =   org.name
                                orgparce.photo  =   org.photo
                                reportPacel.org = orgparce
                                intent.putExtra("Report_Parcel", Parcels.wrap(reportPacel))
                                startActivity(intent)
                            }else {

                                // With zero or several organisations, the whole response goes to
                                // the selection screen.
                                val intent = Intent(this@ReportSelectTypeActivity1, ReportSelectOrgActivity2::class.java)
                                reportPacel.daoOrg = daoOrg
                                intent.putExtra("Report_Parcel", Parcels.wrap(reportPacel))
                                startActivity(intent)
                            }
                            progress!!.cancel()
                        }else{
                            progress!!.cancel()
                        }
                    }
                })
    }

}
