/*
 * Lets a signed-in user create an organisation from a form: name, phone, a type from a spinner, a
 * photo, a place picked on a map, a service radius in metres and a set of problem types. onCreate
 * sets up the location client, map and Places, checks the stored token and hands off to
 * initInstances, which starts two server loads and wires the views. Results from the camera, the
 * gallery and the map picker come back through onActivityResult and fill imgBase64, lati/logti and
 * the address text. The send button checks those fields in turn, then uploadData posts everything
 * and, on success, asks for two QR codes; the first QR reply opens a dialog whose close leads to
 * Main2Activity. One ProgressDialog field spans the send and the QR replies, and mUserItems
 * indexes problemCustomTypes, which the history callback fills.
 */
package com.brisator.traffyreport.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.lujun.androidtagview.TagContainerLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.net.PlacesClient
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.FondueTypeOrg
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.DAO.OrgUpload
import com.brisator.traffyreport.DAO.ProblemCustomTypes
import com.brisator.traffyreport.DAO.QrCodeOrg
import com.brisator.traffyreport.DAO.ResultQrCodeOrg
import com.brisator.traffyreport.DAO.TypeOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.ItemClickListener
import com.brisator.traffyreport.Util.PlacesFieldSelector
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.CustomAdapterTypeOrg
import com.brisator.traffyreport.adapter.CustomProblemType
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.brisator.traffyreport.manager.HttpManagerQr

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import mehdi.sakout.fancybuttons.FancyButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own map-ready callback, its own item-click listener for the problem list,
 * and its own connection listener for the Google API client.
 */
class CreateOrgActivity : AppCompatActivity(), OnMapReadyCallback, ItemClickListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private var lnyLocationOrg: LinearLayout? = null
    var mMap: GoogleMap? = null
    /**
     * Holds the id the spinner adapter reports for the chosen row, and is sent as
     * type_fondue_group. It stays null until the spinner fires its first selection.
     */
    private var selectTypeOrg: Long? = null
    private var tvSend: FancyButton? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    private var btnCancel: FancyButton? = null
    private var spinner: Spinner? = null
    private var cameraEditProfile: ImageView? = null
    // google api client for flp
    private var googleApiClient: GoogleApiClient? =
        null
    private var mapFragment: SupportMapFragment? = null

    //set lat lng
    var lati: Double = 0.toDouble()
    /**
     * lati and logti are the organisation's chosen point, and only the place-pick branch of
     * onActivityResult sets them. A value of 0.0 counts as no place: the send check rejects it, so
     * a picker result with no latitude extra (read as 0.0) cannot be sent.
     */
    var logti: Double = 0.toDouble()
    private var adapter: CustomAdapterTypeOrg? = null
    var tvKm: TextView? = null
    /**
     * latiPicker and logtiPicker hold the picker's raw result. The circle, marker and camera in
     * onActivityResult are drawn from these, while the upload reads lati/logti, which are copied
     * from them.
     */
    var latiPicker: Double? = 0.toDouble()
    var logtiPicker: Double? = 0.toDouble()
    /**
     * Stays null until a camera or gallery image has been encoded, and the send button refuses to
     * send while it is null. uploadData puts it after a data-URI prefix.
     */
    private var imgBase64: String? = null
    var lnyLocation: LinearLayout? = null
    /**
     * The FileProvider URI of the camera output file. The camera writes the full photo to it, and
     * Glide later loads the rotated copy back from it.
     */
    private var photoURI: Uri? = null
    private var placesClient: PlacesClient? = null
    private var fieldSelector: PlacesFieldSelector? = null
    var mTagContainerLayout: TagContainerLayout? = null
    var listproblem: Array<String?>? = null
    private var daoType: FondueTypeOrg? = null
    private var dao: CallApiLocationDao? = null
    /**
     * Points to the same BooleanArray as checkedItems once dialogAddProblem runs, because Kotlin
     * arrays are assigned by reference, so a change made through either name shows in both.
     */
    var mUserSelect: BooleanArray? = null
    private var call: Call<CallApiLocationDao>? = null
    private var recyclerView: RecyclerView? = null
    private var imCamera: ImageView? = null
    private var imGallery: ImageView? = null
    var tvLocationOrg: TextView? = null
    var mFusedLocationClient: FusedLocationProviderClient? =
        null
    var seekBar: SeekBar? = null
    private var dataOrg: GroupMember? = null

    private var qrOrg: ResultQrCodeOrg? = null
    private var layoutProfile: RelativeLayout? = null
    private var imgProfile: ImageView? = null
    private var progress: ProgressDialog? = null
    private var tvAddProblem: FancyButton? = null
    private var edDetail: EditText? = null
    private var checkboxAssignByAdmin: CheckBox? = null
    private var checkboxReport: CheckBox? = null
    private var checkboxInProgress: CheckBox? = null
    private var checkboxFinish: CheckBox? = null
    private var edPhone: EditText? = null
    private var edNameOrg: EditText? = null

    private var edWed: EditText? = null

    /**
     * The file created for the camera photo. onActivityResult decodes, rotates and rewrites this
     * same file, and skips the camera branch when it is null.
     */
    private var output: File? = null

    private var mdialog: Dialog? = null

    /**
     * Set to the history count. It is the length of checkedItems and the loop bound of
     * setCheckedItems.
     */
    var numChecked: Int = 0
    /**
     * Problem ids from the history, in server order, so entry i is the id behind listproblem[i]
     * and problemCustomTypes[i].
     */
    val idListProblem = ArrayList<Int>()
    private val typeOrgCustom = ArrayList<TypeOrg?>()
    val problemCustomTypes = ArrayList<ProblemCustomTypes?>()
    /**
     * Rebuilt by each uploadData call from the indices in mUserItems. It is cleared first, so
     * sending twice does not duplicate entries.
     */
    private val sendProblemCustomTypes = ArrayList<ProblemCustomTypes?>()
    private val list = ArrayList<Int>()
    private val SELECT_PHOTO_GALLERY = 2
    private val REQUEST_CHECK_SETTINGS = 3
    /**
     * One flag per history problem, all set to true when the history loads, so every problem
     * starts out selected.
     */
    var checkedItems: BooleanArray? = null
    private val checkShow = ArrayList<Int?>()
    /**
     * Becomes true in setCheckShow when the admin-assign box is checked, and is sent as
     * assign_by_admin. Nothing in this class sets it back to false.
     */
    private var checkAssign: Boolean? = false
    /**
     * Indices into problemCustomTypes that will be sent. The history callback adds every index,
     * and the send check requires at least one.
     */
    val mUserItems = ArrayList<Int>()
    private var GPS = true
    private val REQUEST_CODE = 5678
    val PLACE_PICK_REQUEST_CODE = 1111
    var locationMsg: String? = null
    /**
     * Created with the activity itself. onStop passes the same instance to removeLocationUpdates,
     * so it must stay a single shared object.
     */
    val locationCallback = LocationResultCallback(this)
    private val isOnline: Boolean
        get() {
            // activeNetworkInfo is null when no network is active, which gives false. The send
            // button checks this before any other field.
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val netInfo = cm!!.activeNetworkInfo
            return netInfo != null && netInfo.isConnectedOrConnecting
        }

    /**
     * Both the token branch and the logout branch still reach initInstances, so the view setup
     * runs in every case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_org)
        googleApiClient = GoogleApiClient.Builder(this)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build()
        // The map arrives later in onMapReady. Until then mMap is null, which is why map drawing
        // only happens after a map click has opened the picker.
        mapFragment =
            supportFragmentManager.findFragmentById(R.id.map_create_org) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, "YOUR_PLACES_API_KEY")
        }

        // Create a new Places client instance.
        placesClient = Places.createClient(this)

        // create field selector object
        fieldSelector =
            PlacesFieldSelector()
        sharedPreferProfile = SharedPreferProfile(this)
        // A refresh is attempted only when both the token and its time are stored; if either is
        // missing, Utils.logout is called.
        if (sharedPreferProfile!!.tokenJwt != null && sharedPreferProfile!!.timeTokenJwt != null) {
            Utils.refreshToken(this, sharedPreferProfile!!.timeTokenJwt!!)
        } else {
            Utils.logout(this)
        }
        initInstances()
    }

    /**
     * The two network calls start before the views are looked up. Retrofit delivers enqueue
     * callbacks on the main thread after this method returns, so fields such as
     * mTagContainerLayout and adapter are set by the time the replies use them.
     */
    private fun initInstances() {
        progress = ProgressDialog(this)
        // progress is created on the line above because ListHistoryCallback dismisses it with !!.
        callTypeOrg()
        callHistory()
        checkboxAssignByAdmin = findViewById(com.brisator.traffy_report.R.id.checkBox_assige_byadmin)
        checkboxReport = findViewById(R.id.checkBox_report)
        checkboxInProgress = findViewById(R.id.checkBox_inprogress)
        checkboxFinish = findViewById(R.id.checkBox_finish)
        edPhone = findViewById(R.id.ed_phone)
        lnyLocation = findViewById(R.id.lng_location)
        tvKm = findViewById(R.id.tv_km)
        edNameOrg = findViewById(R.id.ed_name_org)
        edDetail = findViewById(R.id.ed_detail)
        edWed = findViewById(R.id.ed_wed)
        tvAddProblem = findViewById(R.id.tv_add_problem)
        tvAddProblem!!.setOnClickListener(OpenProblemDialogListener(this))
        mTagContainerLayout = findViewById(R.id.tagcontainerLayout)
        seekBar = findViewById(R.id.seekBar)
        lnyLocationOrg = findViewById(R.id.lny_location_org)
        cameraEditProfile = findViewById<ImageView>(R.id.img_camera_edit_profile)
        imgProfile = findViewById(com.brisator.traffy_report.R.id.img_profile)
        tvSend = findViewById(com.brisator.traffy_report.R.id.tv_send)
        tvLocationOrg = findViewById(R.id.tv_location_org)
        btnCancel = findViewById(R.id.btn_cancel)
        layoutProfile = findViewById(R.id.Layout_profile)!!
        layoutProfile!!.setOnClickListener { dialogDetail() }
        Glide.with(baseContext).asBitmap().load(R.drawable.no_image_placeholder).apply(
            RequestOptions
                .centerInsideTransform()
                .error(R.drawable.nouserimage2)
                .circleCrop()
        ).into(imgProfile!!)
        lnyLocation!!.visibility = View.VISIBLE
        findViewById<View>(R.id.btn_delete_org).visibility = View.GONE
        findViewById<View>(R.id.tv_txt_assign).visibility = View.GONE
        findViewById<View>(R.id.checkBox_assige_byadmin).visibility = View.GONE
        spinner = findViewById(R.id.type_org_spinner)
        adapter =
            CustomAdapterTypeOrg()
        spinner!!.adapter = adapter
        // The id comes from the adapter's getItemId rather than from the position, so what is sent
        // depends on how CustomAdapterTypeOrg numbers its rows.
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectTypeOrg = parent!!.adapter.getItemId(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Clears the first numChecked flags. At this point numChecked is the value from before the
        // history reply, usually 0.
        setCheckedItems()
        // The checks run in a fixed order and only the first failure is shown: network, name,
        // place, at least one problem, image, then phone presence and length.
        tvSend!!.setOnClickListener {
            if (isOnline) {
                if (edNameOrg!!.length() != 0) {
                    // A place counts as chosen only when the address text is not the pick-a-place
                    // prompt and both coordinates are non-zero. A picked point with no address
                    // keeps the prompt, so it is rejected here.
                    if (tvLocationOrg!!.text.toString() != "เลือกสถานที่" && lati != 0.0 && logti != 0.0) {
                        if (mUserItems.size != 0) {
                            if (imgBase64 != null) {
                                if (edPhone!!.length() != 0) {
                                    // Lengths 9 through 15 pass. For example, 8 digits shows the
                                    // error, while 10 or 15 go on to send.
                                    if (9 > edPhone!!.length() || 15 < edPhone!!.length()) {
                                        showText("กรุณากรอกเบอร์โทรศัพท์ให้ถูกต้อง")
                                    } else {
                                        // A fresh ProgressDialog is made for each send. upload
                                        // then shows it without a cancel option, and it is
                                        // dismissed either by a failed upload or by the QR
                                        // replies.
                                        progress = ProgressDialog(this)
                                        upload("กำลังส่ง...")
                                        uploadData(sharedPreferProfile!!.tokenJwt!!)
                                    }
                                } else {
                                    showText("กรุณากรอกข้อมูลเบอร์โทรศัพท์")
                                }
                            } else {
                                showText("กรุณาใส่รูปภาพ")
                            }
                        } else {
                            showText("กรุณาระบุบปัญหา")
                        }
                    } else {
                        showText("กรุณาระบุบที่ตั้งองค์กร")
                    }
                } else {
                    showText("กรุณาระบุบชื่อองค์กร")
                }
            } else {
                showText("กรุณาเปิดอินเทอร์เน็ต")
            }
        }
        // Asked at start-up and again in onConnected, so the request runs both before and after
        // the API client connects.
        requestPermissionLocation()
        lnyLocationOrg!!.setOnClickListener(OpenMapPickerListener(this))
        btnCancel!!.setOnClickListener(FinishActivityListener(this))
        findViewById<View>(R.id.LinearLayout).setOnTouchListener(HideKeyboardTouchListener(this))
    }

    /**
     * The result goes to RequestPermissionListener. Every permission in the request is passed
     * together and comes back in one report.
     */
    private fun requestPermissionLocation() {
        Dexter
            .withActivity(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(RequestPermissionListener(this))
            .withErrorListener {
                // An error (a request already running) is not asked again, which would repeat it
                // without end; onConnected asks once more.
            }
            .check()
    }

    /**
     * getResult throws ApiException when the location settings do not meet the request. Only
     * RESOLUTION_REQUIRED gets an answer, a system dialog whose result returns under
     * REQUEST_CHECK_SETTINGS; any other status code is ignored.
     */
    fun locationsDialog(result: Task<LocationSettingsResponse>) {
        try {
            result.getResult(ApiException::class.java)
        } catch (ex: ApiException) {
            when (ex.statusCode) {
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    val resolvableApiException = ex as ResolvableApiException
                    resolvableApiException.startResolutionForResult(
                        this,
                        REQUEST_CHECK_SETTINGS
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // Ignore the error.
                } catch (e: ClassCastException) {
                }
            }
        }
    }

    /**
     * Connecting here and disconnecting in onStop ties the client to the visible lifetime of the
     * screen, and each connect leads to onConnected.
     */
    override fun onStart() {
        super.onStart()
        googleApiClient!!.connect()
    }

    override fun onStop() {
        super.onStop()
        if (googleApiClient != null) {
            // Location updates are removed only when the client is still connected; a client that
            // never connected leaves the callback as it is.
            if (googleApiClient!!.isConnected) {
                googleApiClient!!.disconnect()
                if (mFusedLocationClient != null) {
                    mFusedLocationClient!!.removeLocationUpdates(locationCallback)
                }
            }
        }
    }

    /**
     * Runs after each successful connect, so the permission flow, and whatever
     * RequestPermissionListener starts, repeats on every return to the screen.
     */
    override fun onConnected(connectionHint: Bundle?) {
        requestPermissionLocation()
    }

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(result: ConnectionResult) {}

    /**
     * A null count would throw at the !! on the loop bound. A failed or unsuccessful reply leaves
     * the spinner empty, so selectTypeOrg stays null.
     */
    private fun callTypeOrg() {
        val auth = "Bearer " + sharedPreferProfile!!.tokenJwt
        HttpManagerNeo.getInstance().service.getTypeOrg(auth).enqueue(object : Callback<FondueTypeOrg?> {
            override fun onResponse(call: Call<FondueTypeOrg?>, response: Response<FondueTypeOrg?>) {
                if (response.isSuccessful) {
                    daoType = response.body()
                    val count = daoType!!.count
                    // Each result becomes a TypeOrg whose type list holds just that result's id.
                    // These go into typeOrgCustom, while the spinner adapter is given the whole
                    // response.
                    for (i in 0 until count!!) {
                        val typeOrg = TypeOrg()
                        val id = ArrayList<Int>()
                        id.add(daoType!!.results[i]!!.id)
                        typeOrg.name = daoType!!.results[i]!!.name
                        typeOrg.type = id
                        typeOrgCustom.add(typeOrg)
                        // These two calls sit inside the loop, so the adapter gets the same full
                        // response once per result, and a count of 0 never reaches them.
                        adapter!!.setData(daoType!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(call: Call<FondueTypeOrg?>, t: Throwable) {}
        })
    }

    /**
     * The call is kept in a field. Its reply fills the problem list, the tags and the default
     * selection through ListHistoryCallback.
     */
    private fun callHistory() {
        val api = HttpManagerNeo.getInstance().service
        call = api.loadHistoryCollectionApisProblem("Bearer " + sharedPreferProfile!!.tokenJwt)
        call!!.enqueue(ListHistoryCallback())
    }

    /**
     * The picker opens only when every requested permission is granted. Its result returns under
     * SELECT_PHOTO_GALLERY.
     */
    private fun reqPermissionGallery() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val photoPickerIntent =
                            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO_GALLERY)
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        // A denied request is asked again straight away, so the picker opens only
                        // once every requested permission is granted; one denied for good stops it.
                        reqPermissionGallery()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                // An error is not asked again, as for the location.
            }
            .check()
    }

    /**
     * Asks for camera and storage together. The capture intent is built only when both are
     * granted.
     */
    private fun reqPermissionCamera() {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        try {
                            // The authority string must match a FileProvider declared for the app,
                            // or getUriForFile throws. createImageFile also sets output, which
                            // onActivityResult reads.
                            photoURI = FileProvider.getUriForFile(
                                this@CreateOrgActivity,
                                "com.brisator.traffy_report.provider",
                                createImageFile()
                            )
                        } catch (ex: IOException) {
                            // Without a file for the photo the camera is not opened.
                            ex.printStackTrace()
                            return
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // From Lollipop on, the write flag on the intent reaches the camera app
                        // through the EXTRA_OUTPUT URI. Older versions get an explicit grant for
                        // each app that can handle the intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        } else {
                            val resInfoList = packageManager.queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                            for (resolveInfo in resInfoList) {
                                val packageName = resolveInfo.activityInfo.packageName
                                applicationContext.grantUriPermission(
                                    packageName,
                                    photoURI,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                            }
                        }
                        // The photo itself is written to photoURI, so onActivityResult reads it
                        // from output rather than from the returned intent.
                        startActivityForResult(intent, Cam_request)
                    } else if (!report.isAnyPermissionPermanentlyDenied) {
                        reqPermissionCamera()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                // An error is not asked again, as for the location.
            }
            .check()
    }

    /**
     * Throws IOException when the file cannot be created, and the camera flow then returns without
     * opening the camera.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The name has the form JPEG_yyyyMMdd_HHmmss_, and createTempFile adds a unique part and
        // .jpg, so two shots in the same second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "Fondue")
        // mkdir returns false when the folder already exists. The result is ignored, and
        // createTempFile throws if the folder is still missing.
        storageDir.mkdir()
        val image = File.createTempFile(imageFileName, ".jpg", storageDir)
        output = image
        return image
    }

    /**
     * Branches by request code. Camera, gallery and settings results that are not OK keep the form
     * open, while the place picker's result code is checked inside its own branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // output is lost when the screen was rebuilt while the camera was open; there is no
        // photo to read then.
        if (requestCode == Cam_request && resultCode == Activity.RESULT_OK && output != null) {
            var bitmap: Bitmap
            val bmOptions = BitmapFactory.Options()
            // The first decode reads only the dimensions, so Utils.calculateInSampleSize can
            // choose a step for a 200 by 200 target before the real decode allocates pixels.
            bmOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFile(output!!.absolutePath, bmOptions)
            bmOptions.inSampleSize = Utils.calculateInSampleSize(bmOptions, 200, 200)
            bmOptions.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(output!!.absolutePath, bmOptions)
            lateinit var ei: ExifInterface
            var orientation: String?
            try {
                ei = ExifInterface(output!!.absolutePath)
                orientation =
                    ei.getAttribute(ExifInterface.TAG_ORIENTATION)
            } catch (e: IOException) {
                e.printStackTrace()
                orientation = ""
            }
            // These are the standard EXIF orientation values, turned by 90, 180 and 270 degrees.
            // Any other value, or a failed read, leaves the bitmap as decoded.
            when (orientation) {
                "6" -> {
                    bitmap = Utils.rotateImage(bitmap, 90f)
                }
                "3" -> {
                    bitmap = Utils.rotateImage(bitmap, 180f)
                }
                "8" -> {
                    bitmap = Utils.rotateImage(bitmap, 270f)
                }
            }
            // The rotated, downsampled bitmap replaces the camera's full-size file, so the preview
            // loaded from photoURI shows the upright image.
            try {
                val out: OutputStream = FileOutputStream(output)
                // Quality 100 is the highest JPEG setting. The base64 string below is made from
                // the bitmap in memory, not from this file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                Glide.with(baseContext).asBitmap().load(photoURI).apply(
                    RequestOptions
                        .centerInsideTransform()
                        .error(R.drawable.nouserimage2)
                        .circleCrop()
                ).into(imgProfile!!)
                // A missing output file lands in the catch below and ends the activity.
                imgBase64 = Utils().getEncoded64ImageStringFromBitmap(bitmap)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                finish()
            }
        } else if (requestCode == SELECT_PHOTO_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val selectedImage = data.data
                var imageStream: InputStream? = null
                try {
                    imageStream = baseContext.contentResolver.openInputStream(selectedImage!!)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                val options = BitmapFactory.Options()
                // A sample size of 2 halves each side of the gallery image. For example, a 4000 by
                // 3000 picture decodes at 2000 by 1500, a quarter of the pixels.
                options.inSampleSize = 2
                options.inJustDecodeBounds = false
                val bitmap = BitmapFactory.decodeStream(imageStream, null, options)
                imgBase64 = Utils().getEncoded64ImageStringFromBitmap(bitmap!!)
                Glide.with(baseContext).asBitmap().load(selectedImage).apply(
                    RequestOptions
                        .centerInsideTransform()
                        .error(R.drawable.nouserimage2)
                        .circleCrop()
                ).into(imgProfile!!)
            } else {
                return
            }
        } else if (requestCode == PLACE_PICK_REQUEST_CODE) {
            // The map marker, circle and address change only on an OK result; a cancelled pick
            // keeps the previous place.
            if (resultCode == RESULT_OK) {
                val geocoder = Geocoder(this, Locale.getDefault())
                // A missing extra reads as 0.0, and the send check then treats the place as not
                // chosen.
                latiPicker = data!!.getDoubleExtra("latitude", 0.0)
                logtiPicker = data.getDoubleExtra("longitude", 0.0)
                // The picked point is the organisation's place: it is geocoded, drawn and sent.
                lati = latiPicker!!
                logti = logtiPicker!!
                // A place with no address, or no geocoder service, leaves the pick-a-place prompt,
                // as the location updates do.
                val addresses = try { geocoder.getFromLocation(lati, logti, 1) } catch (e: IOException) { null }
                val strLocation = if (addresses.isNullOrEmpty()) "เลือกสถานที่" else
                    addresses[0].getAddressLine(0) + " " + addresses[0].locality + " " + addresses[0].countryName
                tvLocationOrg!!.text = strLocation
                locationMsg = strLocation
                // The radius listener is attached only after a place exists, so moving the seek
                // bar before any pick draws nothing.
                seekBar!!.setOnSeekBarChangeListener(MapRadiusSeekBarListener(this))

                // Clearing removes the start-up marker and any earlier circles before this place
                // is drawn.
                mMap!!.clear()
                mMap!!.addCircle(
                    CircleOptions()
                        .center(LatLng(latiPicker!!, logtiPicker!!))
                        .radius(100.toDouble())
                        .strokeColor(Color.parseColor("#694325"))
                        .strokeWidth(0F)
                        .fillColor(Color.parseColor("#66694325"))
                )
                // The camera moves at once to the point, then animates to zoom 13 centred on it.
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latiPicker!!, logtiPicker!!)))
                mMap!!.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                        .position(LatLng(latiPicker!!, logtiPicker!!))
                        .title(strLocation)
                )

                mMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(latiPicker!!, logtiPicker!!),
                        13F
                    )
                )
                lnyLocation!!.visibility = View.VISIBLE
                // The bar runs from 0 to 3000 metres and starts at 100, the same size as the
                // circle drawn above. uploadData divides it by 1000 to get kilometres.
                seekBar!!.max = 3000
                seekBar!!.progress = 100
            }
            // Runs for every picker result, OK or not.
            progress!!.cancel()
        } else if (requestCode != Cam_request && requestCode != SELECT_PHOTO_GALLERY && requestCode != REQUEST_CHECK_SETTINGS) {
            // A cancelled camera or gallery pick, and the location settings dialog, keep the form.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The problem types here come from the server's history list. Every one is added to mUserItems
     * and checkedItems as selected and shown as a tag, so with no further change a send includes
     * them all.
     */
    private inner class ListHistoryCallback : Callback<CallApiLocationDao?> {
        override fun onResponse(
            call: Call<CallApiLocationDao?>,
            response: Response<CallApiLocationDao?>
        ) {
            if (response.isSuccessful) {
                dao = response.body()
                // A count of 0 leaves listproblem null and mUserItems empty, so the send check
                // rejects the form until problems are added.
                if (dao!!.count != 0) {
                    numChecked = dao!!.count!!
                    listproblem = arrayOfNulls(dao!!.count!!)
                    for (i in 0 until dao!!.count!!) {
                        listproblem!![i] = dao!!.results[i]!!.name
                        idListProblem.add(dao!!.results[i]!!.id)
                        // Index i lines up listproblem, idListProblem and problemCustomTypes, and
                        // uploadData looks entries up by these indices.
                        mUserItems.add(i)
                        val problemCustomTypes =
                            ProblemCustomTypes()
                        val problemTypes =
                            ArrayList<Int>()
                        problemTypes.add(dao!!.results[i]!!.id)
                        problemCustomTypes.name =
                            dao!!.results[i]!!.name
                        problemCustomTypes.problemTypes =
                            problemTypes
                        this@CreateOrgActivity.problemCustomTypes.add(problemCustomTypes)
                    }
                    // Sized to the history count, so it is as long as listproblem.
                    checkedItems = BooleanArray(
                        numChecked
                    )
                    // Tags are added in the same order as listproblem, so tag i stands for problem
                    // i.
                    for (i in 0 until dao!!.count!!) {
                        checkedItems!![i] = true
                        mTagContainerLayout!!.addTag(listproblem!![i])
                        list.add(idListProblem[i])
                    }
                }
                progress!!.dismiss()
            }
            // A reply that is not successful also closes the progress dialog here.
            if (progress != null) {
                progress!!.dismiss()
            }
        }

        override fun onFailure(call: Call<CallApiLocationDao?>, t: Throwable) {
            progress!!.dismiss()
        }
    }

    /**
     * Must run after ListHistoryCallback has filled problemCustomTypes, since each index in
     * mUserItems is looked up there.
     */
    private fun uploadData(tokenApi: String) {
        sendProblemCustomTypes.clear()
        // For example, mUserItems of [0, 2] sends problemCustomTypes[0] and problemCustomTypes[2],
        // in that order.
        for (i in mUserItems.indices) {
            sendProblemCustomTypes.add(problemCustomTypes[mUserItems[i]])
        }
        setCheckShow()
        val auth = "Bearer $tokenApi"
        val tags =
            arrayListOf("traffy")
        val orgUpload = OrgUpload()
        orgUpload.name = edNameOrg!!.text.toString()
        orgUpload.lon = logti
        orgUpload.lat = lati
        orgUpload.tel = edPhone!!.text.toString()
        orgUpload.problemTypes = sendProblemCustomTypes
        // The seek bar gives metres and is sent as kilometres: a progress of 1234 gives 1.234
        // before Utils.round with 2 is applied, and the starting 100 gives 0.1.
        orgUpload.radiusKm = Utils.round(seekBar!!.progress / 1000.toDouble(), 2)
        orgUpload.privacy = "public"
        // imgBase64 is non-null here because the send button checks it before calling this method.
        orgUpload.photo = "data:image/png;base64,${imgBase64!!}"
        orgUpload.tags = tags
        orgUpload.address = tvLocationOrg!!.text.toString()
        // setCheckShow on the line above has just set this from the admin-assign box.
        orgUpload.assign_by_admin = checkAssign
        orgUpload.type_fondue_group = selectTypeOrg
        HttpManagerNeo.getInstance().service.uploadToApiOrg(auth, orgUpload)
            .enqueue(object : Callback<GroupMember?> {
                override fun onResponse(
                    call: Call<GroupMember?>,
                    response: Response<GroupMember?>
                ) {
                    // On success the progress dialog stays open. The QR reply, or a QR failure,
                    // dismisses it.
                    if (response.isSuccessful) {
                        dataOrg = response.body()
                        // RESULT_OK is set before the QR calls, so the caller sees the creation as
                        // done even if no QR dialog appears.
                        setResult(Activity.RESULT_OK)
                        showText("สร้างองค์กรสำเร็จ")
                        // Both QR requests start together. They need dataOrg, which the line above
                        // has set from the response body.
                        createQrLineOrg()
                        createInviteQrLineOrg()
                    } else {
                        // Any unsuccessful status closes the progress dialog and shows the same
                        // message.
                        progress!!.dismiss()
                        showText("ชื่อหน่วยงานนี้ถูกใช้แล้ว")
                    }
                }

                override fun onFailure(call: Call<GroupMember?>, t: Throwable) {
                    progress!!.dismiss()
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
    }

    /**
     * A small chooser: each choice closes the dialog and then starts its permission flow, which
     * opens the camera or the gallery.
     */
    private fun dialogDetail() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView =
            inflater.inflate(R.layout.layout_custom_dialog, null)
        dialogBuilder.setView(dialogView)
        // show builds and displays the dialog. The returned handle is what each choice dismisses.
        val opt = dialogBuilder.show()
        imCamera = dialogView.findViewById(com.brisator.traffy_report.R.id.lny_ca)
        imGallery = dialogView.findViewById(com.brisator.traffy_report.R.id.lny_ga)
        imCamera!!.setOnClickListener {
            opt.dismiss()
            reqPermissionCamera()
        }
        imGallery!!.setOnClickListener {
            opt.dismiss()
            reqPermissionGallery()
        }
    }

    fun dialogAddProblem() {
        // The selection as the dialog opens; AddProblemClickListener copies it when it grows the
        // list.
        mUserSelect = checkedItems
        val builder = AlertDialog.Builder(
            this
        )
        val inflater = this.layoutInflater
        val dialogView =
            inflater.inflate(R.layout.list_problem_dialog_custom, null)
        builder.setView(dialogView)
        recyclerView = dialogView.findViewById(R.id.recycler_view_problem)
        val typeProblem = dialogView.findViewById<EditText>(R.id.type_problem)
        val mLayoutManager = LinearLayoutManager(dialogView.context)
        recyclerView!!.layoutManager = mLayoutManager
        val customAdapter =
            CustomProblemType()
        recyclerView!!.adapter = customAdapter
        // Item clicks reach this activity's onClick, which does nothing, so the selection is
        // handled only through the positive button.
        customAdapter.setClickListener(this)
        // listproblem is null when the history had no problems or has not arrived yet.
        customAdapter.setData(listproblem)
        customAdapter.notifyDataSetChanged()
        // The listener gets the text field and the adapter, so it reads the typed problem name
        // when the button is pressed.
        builder.setPositiveButton("ยืนยัน", AddProblemClickListener(this, typeProblem, customAdapter))
        builder.setNegativeButton("ย้อนกลับ",
            DialogInterface.OnClickListener { _, _ -> })
        builder.show()
    }

    /**
     * Uses a local Dialog, so the mdialog field is not set by this method. The image is loaded
     * with no disk or memory cache, so the server's current QR image is fetched each time.
     */
    private fun dialogQr(qrOrg: ResultQrCodeOrg) {
        val mdialog = Dialog(this)
        mdialog.setContentView(R.layout.popup_qr_report)
        val textTitle = mdialog.findViewById<TextView>(R.id.text_title_org)
        val textTitleOrg2 = mdialog.findViewById<TextView>(R.id.text_title_org2)
        val textClose = mdialog.findViewById<TextView>(R.id.txt_close_org)
        val imageQr = mdialog.findViewById<ImageView>(R.id.image_qr)
        // The progress dialog opened by the send is closed once the image load has been started
        // here.
        try {
            Glide.with(this).load(qrOrg.photo).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).into(imageQr)
            progress?.dismiss()
        } catch (e: ArrayIndexOutOfBoundsException) {
            imageQr.visibility = View.GONE
            mdialog.dismiss()
        }
        textTitle.text = "QR สำหรับประชาสัมพันธ์"
        textTitleOrg2.text =
                "เพื่อรับแจ้งปัญหาเข้าหน่วยงานโดยตรง"
        imageQr.setOnClickListener {
            val intent = Intent(
                this,
                ZoomPicActivity::class.java
            )
            intent.putExtra("url", qrOrg.photo)
            startActivity(intent)
        }
        // Closing ends this screen and opens Main2Activity with the extras it reads; closing is
        // the way out of the success flow.
        textClose.setOnClickListener {
            mdialog.dismiss()
            finish()
            val intent = Intent(this, Main2Activity::class.java)
            intent.putExtra("DEVICE_STATE", 2)
            intent.putExtra("open_MaterialDialog", "")
            startActivity(intent)
        }
        val window = mdialog.window
        window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        mdialog.show()
    }

    /**
     * Only this reply opens dialogQr, so the result screen depends on this request alone and not
     * on the invite QR.
     */
    private fun createQrLineOrg() {
        val qrCodeOrg = QrCodeOrg()
        qrCodeOrg.title = "QR สำหรับรับแจ้ง"
        qrCodeOrg.typeFrame = 1
        qrCodeOrg.desc = ""
        // dataOrg must hold the created organisation, so this is called only from the success
        // branch of the upload.
        qrCodeOrg.groupId = dataOrg!!.id
        qrCodeOrg.type_qr = 0
        val api = HttpManagerQr.getInstance().service
        api.getQrLineOrg(qrCodeOrg).enqueue(object : Callback<ResultQrCodeOrg?> {
            override fun onResponse(
                call: Call<ResultQrCodeOrg?>,
                response: Response<ResultQrCodeOrg?>
            ) {
                // The QR dialog opens only on a successful response; on failure no dialog appears
                // and the progress dialog is closed.
                if (response.isSuccessful) {
                    qrOrg = response.body()
                    dialogQr(qrOrg!!)
                } else {
                    progress?.dismiss()
                }
            }

            override fun onFailure(
                call: Call<ResultQrCodeOrg?>,
                t: Throwable
            ) {
                progress?.dismiss()
            }
        })
    }

    /**
     * Same shape as createQrLineOrg, with its own title, frame and QR type. The reply goes to
     * InviteQrLineOrgCallback, and the organisation id is sent both in the path and in the body.
     */
    private fun createInviteQrLineOrg() {
        val qrCodeOrg = QrCodeOrg()
        qrCodeOrg.title = "QR ขอเป็นเจ้าหน้าที่"
        qrCodeOrg.typeFrame = 2
        qrCodeOrg.desc = ""
        qrCodeOrg.groupId = dataOrg!!.id
        qrCodeOrg.type_qr = 2
        val api = HttpManagerQr.getInstance().service
        // The !! on the id throws if the created organisation came back without one.
        api.getInviteQrLineOrg(dataOrg!!.id!!, qrCodeOrg).enqueue(InviteQrLineOrgCallback())
    }

    /**
     * Any exception from the toast is printed and swallowed, so a failed message never stops the
     * flow that called it.
     */
    private fun showText(str: String) {
        try {
            Utils.showToast(this, str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes progress as it is and shows it, so a caller must have created the dialog first.
     */
    fun upload(txt: String) {
        // Not cancelable, so the user cannot close it while the request is running; only the
        // network callbacks close it.
        progress!!.setCancelable(false)
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.progress = 0
        progress!!.max = 100
        progress!!.show()
    }

    /**
     * The first marker sits at fixed coordinates until a place is picked. A tap anywhere opens
     * MapMaker, and its result returns under PLACE_PICK_REQUEST_CODE.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val bangkok =
            LatLng(13.756083, 100.541077)
        mMap!!.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                .position(bangkok)
                .title("Marker in Sydney")
        )
        mMap!!.moveCamera(CameraUpdateFactory.newLatLng(bangkok))
        // The tapped coordinates are not passed to the picker; the place comes only from the
        // extras it returns.
        mMap!!.setOnMapClickListener { lng ->
            val i = Intent(
                this@CreateOrgActivity,
                MapMaker::class.java
            )
            startActivityForResult(i, PLACE_PICK_REQUEST_CODE)
        }
    }

    /**
     * Required by ItemClickListener for the problem list; clicks have no effect.
     */
    override fun onClick(view: View, position: Int) {}

    /** Draws the service circle of the given radius in metres around the chosen point. */
    fun addCircleMap(progress: Int) {
        // Nothing in this method removes an earlier circle; only the place-pick branch of
        // onActivityResult clears the map.
        mMap!!.addCircle(
            CircleOptions()
                .center(LatLng(lati, logti))
                .radius(progress.toDouble())
                .strokeColor(Color.parseColor("#694325"))
                .strokeWidth(0F)
                .fillColor(Color.parseColor("#66694325"))
        )
    }
    /**
     * Does nothing while checkedItems is null or numChecked is 0.
     */
    private fun setCheckedItems() {
        for (i in 0 until numChecked) {
            if (checkedItems != null) {
                checkedItems!![i] = false
            }
        }
    }

    /**
     * checkShow is only ever appended to, so each send adds the checked values again. The admin
     * flag is raised here and never lowered.
     */
    private fun setCheckShow() {
        if (checkboxReport!!.isChecked) {
            checkShow.add(1)
        }
        if (checkboxInProgress!!.isChecked) {
            checkShow.add(2)
        }
        if (checkboxFinish!!.isChecked) {
            checkShow.add(4)
        }
        if (checkboxAssignByAdmin!!.isChecked) {
            checkAssign = true
        }
    }

    companion object {
        /**
         * The request codes are 1 for the camera, 2 for the gallery, 3 for the settings dialog and
         * 1111 for the picker. onActivityResult depends on them being different, because any other
         * code finishes the screen with RESULT_CANCELED.
         */
        private val Cam_request = 1
        private val LOCATION_RESULT_CODE = 3
    }
}
