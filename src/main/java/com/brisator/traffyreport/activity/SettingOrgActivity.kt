/*
 * onCreate starts three independent pieces of work: the map loads asynchronously, callOrg fills
 * the form and the place from the organisation, and callProblemTypes loads the organisation's
 * custom problem types with all of them selected. The map and callOrg can answer in either order,
 * and drawMap draws only when the map is already there. Saving sends the form through uploadData
 * to editToApiOrg, and on success editQrCode creates or updates the report QR. Deleting goes
 * through uploadDeleteOrg. The delete and send buttons pass their clicks to listener classes that
 * are built with this activity.
 */
package com.brisator.traffyreport.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.lujun.androidtagview.TagContainerLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.DAO.OrgUpload
import com.brisator.traffyreport.DAO.ProblemCustomTypes
import com.brisator.traffyreport.DAO.QrCodeOrg
import com.brisator.traffyreport.DAO.SearchQrCode
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.MySupportMapFragment
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.adapter.CustomProblemType
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.brisator.traffyreport.manager.HttpManagerQr

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Edits or deletes an organisation; its admin opens it from ManageOrgActivityV2 with the Int extra
 * "id_org". The form is CreateOrgActivity's layout, filled from the organisation and its custom
 * problem types.
 */
class SettingOrgActivity : AppCompatActivity(), OnMapReadyCallback {
    var dataGetOrg: GroupMember? = null
    /**
     * Holds the first problem-type id of each loaded custom type, in load order.
     */
    val idListProblem = ArrayList<Int>()
    /**
     * Custom types in load order; the indices into this list are what mUserItems and the checked
     * arrays refer to.
     */
    val problemCustomTypes = ArrayList<ProblemCustomTypes?>()
    var mTagContainerLayout: TagContainerLayout? = null
    /**
     * Count of loaded custom types, set once the types arrive; it sizes listProblem and the
     * checked arrays.
     */
    var numChecked: Int = 0
    var listProblem: Array<String?>? = null
    /**
     * Indices into problemCustomTypes of the selected types, which uploadData sends in this order;
     * after three types load it holds 0, 1, 2.
     */
    val mUserItems = ArrayList<Int>()
    var checkedItems: BooleanArray? = null
    var mUserSelect: BooleanArray? = null
    var checkedDeleteRam: BooleanArray? = null
    var checkedDelete: BooleanArray? = null
    var edNameOrg: EditText? = null
    var tvLocationOrg: TextView? = null
    var edPhone: EditText? = null
    var progress: ProgressDialog? = null
    var lnyLocationOrg: View? = null
    var seekBar: SeekBar? = null
    var reachDis: Double? = null
    var disMeter: Double? = null
    var tvDisSeekBar: TextView? = null
    private var mMap: GoogleMap? = null
    private var imgProfile: ImageView? = null
    private var sharedPreferProfile: SharedPreferProfile? = null
    /**
     * 0 when the extra is missing; every request in this screen sends it as the organisation id.
     */
    private var idOrg = 0
    /**
     * The organisation's place in degrees, 0.0 until callOrg or the place picker sets it.
     */
    private var lati = 0.0
    private var logti = 0.0
    /**
     * Request code that onActivityResult matches to pick out the place picker's result.
     */
    val PLACE_PICKER_REQUEST = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_org)
        sharedPreferProfile = SharedPreferProfile(this)
        idOrg = intent.getIntExtra("id_org", 0)
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map_create_org) as MySupportMapFragment
        mapFragment.setListener(MapTouchScrollLock(findViewById(R.id.nest_scroll)))
        mapFragment.getMapAsync(this)
        initInstances()
        // callOrg and callProblemTypes run in parallel, and each fills its own part of the form,
        // so their answers can arrive in any order.
        callOrg()
        callProblemTypes()
    }

    private fun initInstances() {
        edNameOrg = findViewById(R.id.ed_name_org)
        edPhone = findViewById(R.id.ed_phone)
        tvLocationOrg = findViewById(R.id.tv_location_org)
        lnyLocationOrg = findViewById(R.id.lny_location_org)
        seekBar = findViewById(R.id.seekBar)
        // The seek bar holds the radius in metres, from 0 to 3000, so the radius goes up to 3 km.
        seekBar!!.max = 3000
        tvDisSeekBar = findViewById(R.id.tv_km)
        mTagContainerLayout = findViewById(R.id.tagcontainerLayout)
        imgProfile = findViewById(R.id.img_profile)
        findViewById<View>(R.id.btn_delete_org).setOnClickListener(TakeOrgDialogListener(this))
        findViewById<View>(R.id.tv_send).setOnClickListener(
            SettingOrgFormListener(this, findViewById(R.id.btn_cancel), findViewById(R.id.tv_add_problem))
        )
    }

    /**
     * Builds the Authorization header from the JWT that is stored at the moment the request is
     * made.
     */
    private fun auth() = "Bearer " + sharedPreferProfile!!.tokenJwt

    private fun callOrg() {
        HttpManagerNeo.getInstance().service.getOrgProblemTypes(auth(), idOrg)
            .enqueue(object : Callback<GroupMember?> {
                override fun onResponse(call: Call<GroupMember?>, response: Response<GroupMember?>) {
                    // An error status is ignored with no message and leaves the form empty; only a
                    // network failure shows a toast.
                    if (response.isSuccessful) {
                        dataGetOrg = response.body()
                        // Name, phone and address are filled first, then the place and radius, and
                        // only then is the map drawn, because drawMap reads lati, logti and the
                        // seek bar.
                        edNameOrg!!.setText(dataGetOrg!!.name)
                        edPhone!!.setText(dataGetOrg!!.tel)
                        tvLocationOrg!!.text = dataGetOrg!!.address
                        // coords is [longitude, latitude]
                        logti = dataGetOrg!!.coords[0]
                        lati = dataGetOrg!!.coords[1]
                        // Converts kilometres to metres for the seek bar, so radiusKm 1.25 gives
                        // progress 1250; SeekBar caps anything above its max, so 4.5 km shows as
                        // 3000.
                        seekBar!!.progress = (dataGetOrg!!.radiusKm * 1000).toInt()
                        Glide.with(this@SettingOrgActivity).asBitmap().load(dataGetOrg!!.photo)
                            .apply(RequestOptions.circleCropTransform()).into(imgProfile!!)
                        drawMap()
                    }
                }

                override fun onFailure(call: Call<GroupMember?>, t: Throwable) {
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
    }

    /** Each custom type of the organisation is kept, selected and shown as a tag. */
    private fun callProblemTypes() {
        HttpManagerNeo.getInstance().service.getOrgProblemTypesSearchFromIdOrg(auth(), idOrg)
            .enqueue(object : Callback<LookBassCustomTypeSearchFromPrmDao?> {
                override fun onResponse(
                    call: Call<LookBassCustomTypeSearchFromPrmDao?>,
                    response: Response<LookBassCustomTypeSearchFromPrmDao?>
                ) {
                    if (response.isSuccessful) {
                        for (type in response.body()!!.results) {
                            // Each type becomes a ProblemCustomTypes with its name and the ids of
                            // all its problem types; a type with ids 4 and 7 stores [4, 7], and
                            // idListProblem gets 4.
                            val p = ProblemCustomTypes()
                            p.name = type.name
                            p.problemTypes = type.problemTypes.map { it.id }
                            idListProblem.add(type.problemTypes[0].id)
                            // The index is taken before the add, so it equals the new element's
                            // position: 0 for the first type, 1 for the second.
                            mUserItems.add(problemCustomTypes.size)
                            problemCustomTypes.add(p)
                            mTagContainerLayout!!.addTag(type.name)
                        }
                        // These arrays are built after the loop from the final count, so
                        // checkedItems marks every loaded type as selected and checkedDelete
                        // starts all false.
                        numChecked = problemCustomTypes.size
                        listProblem = Array(numChecked) { problemCustomTypes[it]!!.name }
                        checkedItems = BooleanArray(numChecked) { true }
                        checkedDelete = BooleanArray(numChecked)
                    }
                }

                // A network failure leaves the lists empty and shows nothing.
                override fun onFailure(call: Call<LookBassCustomTypeSearchFromPrmDao?>, t: Throwable) {}
            })
    }

    /**
     * Only stores the map; drawing is left to drawMap, which callOrg and the place picker call.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
    }

    private fun drawMap() {
        val latLng = LatLng(lati, logti)
        val map = mMap ?: return
        // clear() drops the previous circle and marker, so each call shows one place.
        map.clear()
        // The circle radius is in metres, read from the seek bar at draw time, so progress 1500
        // draws a 1.5 km circle; the fill is a translucent form of the stroke colour, and the
        // stroke width is 0.
        map.addCircle(
            CircleOptions()
                .center(latLng)
                .radius(seekBar!!.progress.toDouble())
                .strokeColor(Color.parseColor("#694325"))
                .strokeWidth(0F)
                .fillColor(Color.parseColor("#66694325"))
        )
        map.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                .position(latLng)
                .title(tvLocationOrg!!.text.toString())
        )
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13F))
    }

    /** The place chosen in the PlacePicker (request 100) becomes the organisation's place. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled picker, leaves the place unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            val place = PlacePicker.getPlace(this, data!!)
            lati = place.latLng.latitude
            logti = place.latLng.longitude
            tvLocationOrg!!.text = place.address
            drawMap()
        }
    }

    /**
     * True while the active network is connected or connecting, and false when there is no active
     * network.
     */
    fun isOnline(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val netInfo = cm!!.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    fun showText(str: String) {
        Utils.showToast(this, str)
    }

    /**
     * Shows the progress dialog with the given text; progress must be assigned first, and because
     * the user cannot cancel it, uploadData's callbacks dismiss it when the request ends.
     */
    fun Upload(txt: String) {
        progress!!.setCancelable(false)
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.show()
    }

    /**
     * Hides the soft keyboard from the focused view's window, and does nothing when no view has
     * focus.
     */
    fun hideKeyboard() {
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    fun openAddProblem() {
        dialogAddProblem()
    }

    /** Names a new custom problem type made of the checked ones. */
    fun dialogAddProblem() {
        // The selection as the dialog opens; the listener copies it when it grows the list.
        mUserSelect = checkedItems
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.list_problem_dialog_custom, null)
        builder.setView(dialogView)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recycler_view_problem)
        val typeProblem = dialogView.findViewById<EditText>(R.id.type_problem)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val customAdapter = CustomProblemType()
        // The dialog lists listProblem, the names of the loaded custom types, in the same order as
        // the checked arrays.
        customAdapter.setData(listProblem)
        recyclerView.adapter = customAdapter
        // The confirm listener gets the name field and the adapter, so the new type is built only
        // when the user confirms; the back button closes the dialog with no change.
        builder.setPositiveButton("ยืนยัน", SettingOrgActivityDialogAddProblemListener(this, typeProblem, customAdapter))
        builder.setNegativeButton("ย้อนกลับ", null)
        builder.show()
    }

    /**
     * Builds the edit body from the current form and sends it. Only the types selected in
     * mUserItems go as problemTypes, so [0, 2] sends the first and third custom types, and a seek
     * bar at 1250 m is divided down to 1.25 before rounding.
     */
    fun uploadData() {
        val orgUpload = OrgUpload()
        orgUpload.name = edNameOrg!!.text.toString()
        orgUpload.lon = logti
        orgUpload.lat = lati
        orgUpload.tel = edPhone!!.text.toString()
        orgUpload.problemTypes = mUserItems.map { problemCustomTypes[it] }
        // The seek bar holds the radius in metres, sent in kilometres.
        orgUpload.radiusKm = Utils.round(seekBar!!.progress / 1000.toDouble(), 2)
        orgUpload.address = tvLocationOrg!!.text.toString()
        HttpManagerNeo.getInstance().service.editToApiOrg(auth(), orgUpload, idOrg)
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // The dialog is dismissed first in every outcome: success, an error status or
                    // a network failure.
                    progress!!.dismiss()
                    if (response.isSuccessful) {
                        // editQrCode is started, and the screen finishes at once without waiting
                        // for the QR calls, whose results go to their own callbacks.
                        editQrCode()
                        showText("บันทึกสำเร็จ")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showText("ไม่สามารถแก้ไขข้อมูลได้")
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    progress!!.dismiss()
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
    }

    /** Remakes the organisation's report QR after an edit, or makes it when it has none. */
    private fun editQrCode() {
        // The QR body is the same on every save except for the organisation id: the same title,
        // frame 1, an empty description and QR type 0.
        val qrCodeOrg = QrCodeOrg()
        qrCodeOrg.title = "QR สำหรับรับแจ้ง"
        qrCodeOrg.typeFrame = 1
        qrCodeOrg.desc = ""
        qrCodeOrg.groupId = idOrg
        qrCodeOrg.type_qr = 0
        // Looks up the organisation's existing QR codes of kind report-org using the JWT; an error
        // status or a failure skips any QR change.
        HttpManagerNeo.getInstance().service.getQrCodeOrg(auth(), idOrg, "report-org")
            .enqueue(object : Callback<SearchQrCode?> {
                override fun onResponse(call: Call<SearchQrCode?>, response: Response<SearchQrCode?>) {
                    if (response.isSuccessful) {
                        val api = HttpManagerQr.getInstance().service
                        // A count of 0 means no QR code exists yet, so one is created; otherwise
                        // the first result's uuidQr is edited and any further results are left
                        // alone.
                        if (response.body()!!.count == 0) {
                            api.getQrLineOrg(qrCodeOrg).enqueue(SettingOrgActivityCreateQrLineOrgCallback())
                        } else {
                            api.editQrLineOrg(response.body()!!.results[0].uuidQr, qrCodeOrg)
                                .enqueue(SettingOrgActivityEditQrCodeCallback())
                        }
                    }
                }

                override fun onFailure(call: Call<SearchQrCode?>, t: Throwable) {}
            })
    }

    /** Deletes the organisation, then opens the main screen on the organisations tab. */
    fun uploadDeleteOrg() {
        // Sends the delete request for idOrg with the JWT; an error status shows a toast and keeps
        // this screen open.
        HttpManagerNeo.getInstance().service.deleteOrg(auth(), idOrg)
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        showText("ลบองค์กรสำเร็จ")
                        // This screen finishes before the main screen starts.
                        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Main2Activity in the
                        // task and closes the screens above it, and DEVICE_STATE 2 is passed to
                        // it.
                        finish()
                        val intent = Intent(this@SettingOrgActivity, Main2Activity::class.java)
                        intent.putExtra("DEVICE_STATE", 2)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    } else {
                        showText("ไม่สามารถลบองค์กรได้")
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
    }
}
