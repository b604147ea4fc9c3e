/*
 * Lets an organisation change the state of a reported message, or pass it on to other
 * organisations. The user picks a state from a spinner, with an optional comment and photo, or
 * picks one of two extra spinner entries, forward or invite. onCreate reads the intent extras and
 * initInstances wires the views. Camera, gallery, organisation-search and problem-type results
 * come back through onActivityResult. btn_send then calls either upLoadData or uploadDataForward.
 * initInstances appends two entries to the shared stateOrg and gotoCurrentlyOrg removes the last
 * two, so the two calls must pair up.
 */
package com.brisator.traffyreport.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.FdReportedTo
import com.brisator.traffyreport.DAO.ForwardInviteMsg
import com.brisator.traffyreport.DAO.PacelDao.OrgParcel
import com.brisator.traffyreport.DAO.PhotoUpload
import com.brisator.traffyreport.DAO.ProblemTypeDao
import com.brisator.traffyreport.DAO.ResultProblemType
import com.brisator.traffyreport.DAO.ResultState
import com.brisator.traffyreport.DAO.ResultUpload
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.Util.Utils.Companion.showToast
import com.brisator.traffyreport.adapter.CustomAdapterOrg
import com.brisator.traffyreport.adapter.CustomStateOrgAdapter
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

import kotlinx.android.synthetic.main.activity_manage_org_status.*
import kotlinx.android.synthetic.main.layout_custom_dialog.view.*

import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Silences the warnings from the generic casts of daoOrgInvite and of the filtered organisation
 * lists to ArrayList and MutableList.
 */
@Suppress("UNCHECKED_CAST")
class ManageOrgStatusActivity : AppCompatActivity() {

    private var sharedPreferProfile: SharedPreferProfile? = null
    /**
     * Item id of the spinner position preselected from stateCurrent. It is set once in
     * initInstances and is not updated on later selections. uploadDataForward sends it as
     * stateSeqId.
     */
    private var stateId: Long? = null
    private var selectStateOrgName: String? = null
    private var comment: String? = null
    private var longti: Double? = null
    private var lati: Double? = null
    /**
     * Problem type id from the extras, or -1 by default. A result from the change-problem-type
     * screen replaces it.
     */
    private var idPrb = -1
    private var statusData: String? = null
    private var msgId = -1
    private var orgName: String? = null
    private var orgPhoto: String? = null
    /**
     * Adapter item id of the most recently selected spinner position; upLoadData sends it as
     * orgStateId.
     */
    private var selectStateOrg: Int? = null
    /**
     * Parsed from the JSON extra and then changed in place: two entries are appended on setup and
     * removed again before it is passed on.
     */
    private var stateOrg: StateOrg? = null
    /**
     * A value of 1 sends a successful upLoadData to ShowText; any other value goes back to
     * ManageOrgActivityV2.
     */
    private var stateFrom: Int? = null
    private var role: String? = null
    /**
     * Base64 of the last chosen or captured photo. While it is null, upLoadData sends no uri.
     */
    private var imgBase64: String? = null
    private var assign_by_admin: Boolean? = null
    private var selectTypeStatus: Long? = null
    private var selectTypeStatusToEn: String? = null
    /**
     * File the camera writes into. createImageFile sets it before the camera starts, and the
     * camera result is read from it.
     */
    private var output: File? = null
    /**
     * A new dialog is made for each send, so callbacks always dismiss the dialog of the most
     * recent send.
     */
    private var progress: ProgressDialog? = null
    private var spinner: Spinner? = null
    private var adapterStateOrg: CustomStateOrgAdapter? = null

    /**
     * The four request codes (1, 2, 11, 22) must stay distinct, because onActivityResult tells the
     * results apart by request code alone.
     */
    private val camRequest = 1
    val SELECT_PHOTO_GALLERY = 0x02

    /**
     * Content URI of output handed to the camera app; the captured image is shown from it.
     */
    private var photoURI: Uri? = null
    private var daoOrg: CallApiLocationDao? = null
    /**
     * Ids of the organisations the message is already reported to. They are passed to the search
     * screen and added to every forward/invite destination set.
     */
    private var daoOrgInvite: List<Int>? = null

    private var customAdapter: CustomAdapterOrg? = null

    /**
     * Rows shown in recycler_view. callDataMsg creates the list, and an organisation-search result
     * rebuilds it.
     */
    private var daoFilter: MutableList<FdReportedTo>? = null
    private var orgSelected: OrgParcel? = null
    /**
     * Organisation chosen on the search screen; forward and invite cannot be sent while it is
     * null.
     */
    private var orgData: OrgParcel? = null
    /**
     * Value returned by the search screen. Invite needs 1 and forward needs 2, otherwise
     * uploadDataForward refuses.
     */
    private  var scenario: Int? = null
    /**
     * One-based spinner position of the current state; for example, 3 preselects position 2.
     */
    private  var stateCurrent: Int? = null

    private var dao: ProblemTypeDao? = null
    private var problemTypeSelect = -1
    private var imagePathStr: String? = ""

    private  var orgId = -1
    private val REQUEST_SEARCH_ORG = 0x0B
    private val CHANGE_PROBLME_TYPE = 0x16
    override fun onCreate(savedInstanceState: Bundle?) {

        // Set before super.onCreate so the screen opens with a fade.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_org_status)
        // statusBarColor exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = ContextCompat.getColor(baseContext, R.color.colorPrimaryDark)
        }

        sharedPreferProfile = SharedPreferProfile(baseContext)

        // Missing extras keep the field defaults. Bundle.getInt and getDouble return 0 for absent
        // keys, so stateCurrent, stateFrom and the coordinates read as 0.
        intent.extras?.apply {
            orgId = getInt("id_org")
            orgName = getString("org_name")
            orgPhoto = getString("org_photo")
            msgId = getInt("id_msg")
            statusData = getString("status")
            idPrb = getInt("id_problem")
            lati = getDouble("lat")
            longti = getDouble("long")
            comment = getString("comment_prob")
            stateFrom = getInt("state")
            role = getString("role")
            stateCurrent = getInt("stateCurrent")
            // stateOrgParcel must be present. Without it stateOrg stays null and the non-null
            // assertions in initInstances throw.
            stateOrg = Gson().fromJson(getString("stateOrgParcel"), StateOrg::class.java)
        }

        initInstances()
    }

    private fun initInstances() {


        // The dialog is dismissed at the end of this method, before getProblemTypeFormId's
        // asynchronous answer arrives.
        progress = ProgressDialog(this)
        upLoadProgress("กรุณารอสักครู่...")

        customAdapter = CustomAdapterOrg()
        recycler_view.layoutManager = LinearLayoutManager(applicationContext)
        recycler_view.adapter = customAdapter

        // The two synthetic states use stateType forward and invite. The selection listener and
        // btn_send branch on exactly these strings.
        var selectOrgRe = ResultState()
        selectOrgRe.nameTh = "ส่งต่อ"
        selectOrgRe.stateType = "forward"

        var selectOrgIvt = ResultState()
        selectOrgIvt.nameTh = "เชิญร่วม"
        selectOrgIvt.stateType = "invite"
        // They are appended after the real states, so the real states keep their positions and
        // gotoCurrentlyOrg can drop them with two removeLast calls.
        stateOrg!!.results.add(selectOrgRe)
        stateOrg!!.results.add(selectOrgIvt)
        spinner = findViewById(R.id.spn_p_type)
        adapterStateOrg = CustomStateOrgAdapter(stateOrg)
        spinner!!.apply {
            adapter = adapterStateOrg
            // stateCurrent is one-based, hence the -1. Only this initial position feeds stateId.
            setSelection(stateCurrent!!-1)
            stateId = getItemIdAtPosition(stateCurrent!!-1)
        }

        spinner!!.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Detect spinner selected item and get item id
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?,
                position: Int, id: Long) {

                // Both values come from the adapter, which receives position in the order of
                // stateOrg.results.
                selectStateOrg =parent!!.adapter.getItemId(position).toInt()
                selectStateOrgName = parent.adapter.getItem(position) as String?

                if(selectStateOrgName=="forward"||selectStateOrgName=="invite"){
                    callDataMsg()
                    lny_cas.visibility = View.GONE
                    linearLayout_detail_msg.visibility = View.GONE
                    frameLayout.visibility = View.VISIBLE
                    linearLayoutOrgResponse.visibility = View.VISIBLE
                }else{
                    lny_cas.visibility = View.VISIBLE
                    linearLayout_detail_msg.visibility = View.VISIBLE
                    linearLayoutOrgResponse.visibility = View.GONE
                    frameLayout.visibility = View.GONE
                }

            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("Not yet implemented")
            }
        }

        // A small dialog chooses between the camera, which goes through the permission check, and
        // the gallery picker. Both report back to onActivityResult.
        img_pic_org.setOnClickListener {
            val mBuilder = AlertDialog.Builder(this)
            val mView = LayoutInflater.from(this).inflate(R.layout.layout_custom_dialog, null)

            mBuilder.setView(mView)
            val mAlertDialog = mBuilder.show()
            mView.lny_ca.setOnClickListener {
                mAlertDialog.dismiss()
                reqPermissionCamera()
            }

            mView.lny_ga.setOnClickListener {

                mAlertDialog.dismiss()
                val photoPickerIntent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(photoPickerIntent, SELECT_PHOTO_GALLERY)
            }
        }

        // The other screen gets the current ids; its result, under CHANGE_PROBLME_TYPE, carries
        // the new id_problem.
        btn_change_problem_type.setOnClickListener {
            val mIntent = Intent(this@ManageOrgStatusActivity, ChangeProblemTypeActivity::class.java)
            mIntent.putExtra("id_org", orgId)
            mIntent.putExtra("id_problem", idPrb)
            mIntent.putExtra("id_msg", msgId)
            mIntent.putExtra("status", statusData)
            mIntent.putExtra("state", stateFrom)
            startActivityForResult(mIntent, CHANGE_PROBLME_TYPE)
        }

        // daoOrgInvite is still null if callDataMsg has not answered yet, and the extra is then
        // null. The selected mode goes along so the search screen knows whether this is a forward
        // or an invite.
        tv_search_org.setOnClickListener {
            val mIntent = Intent(this, ForwardMessageOrgV2::class.java)
            mIntent.putExtra("id_msg", msgId)
            mIntent.putExtra("id_org", orgId)
            mIntent.putIntegerArrayListExtra("id_org_invite", daoOrgInvite as ArrayList<Int>?)
            mIntent.putExtra("stateOrgSelected", selectStateOrgName)
            startActivityForResult(mIntent, REQUEST_SEARCH_ORG)
        }

        // A fresh dialog is shown on each press. Each validation branch below and each upload
        // callback dismisses it.
        btn_send.setOnClickListener {
            progress = ProgressDialog(this)
            upLoadProgress("กำลังดำเนินการ...")
            if((selectStateOrgName=="forward" || selectStateOrgName=="invite")){
                // Forward and invite both need an organisation picked via tv_search_org first. Any
                // other selection is a plain state change.
                if (orgData==null && selectStateOrgName=="forward") {
                    showToast(this@ManageOrgStatusActivity,"กรุณาเลือกหน่วยงานที่ต้องการส่งต่อ")
                    progress!!.dismiss()
                } else if (orgData==null && selectStateOrgName=="invite") {
                    showToast(this@ManageOrgStatusActivity,"กรุณาเลือกหน่วยงานที่ต้องการเชิญร่วม")
                    progress!!.dismiss()
                } else uploadDataForward()
            }else {
                upLoadData()
            }

        }

        img_arrow_up_status.setOnClickListener {
            finish()
        }
        // Loads the icon for the problem type from the extras.
        getProblemTypeFormId()


        progress?.dismiss()
    }

    /**
     * Fetches the problem type idPrb and shows its photo, circle-cropped and tinted, on
     * btn_change_problem_type. A failed response or an empty body leaves the button as it is, and
     * only a network failure shows a toast.
     */
    private fun getProblemTypeFormId(){

        val callApi = HttpManagerNeo.getInstance().service.loadProblemTypeFromId(
            "Bearer " + sharedPreferProfile!!.getTokenJwt(),
            idPrb
        )
        callApi.enqueue(object : Callback<ResultProblemType>{
            override fun onResponse(call: Call<ResultProblemType>?, response: Response<ResultProblemType>?) {
                if(response!!.isSuccessful) {
                    if (response.body() != null) {
                        val body = response.body()
                        try{
                            Glide.with(this@ManageOrgStatusActivity).load(body?.photo)
                                .apply(RequestOptions.circleCropTransform())
                                .placeholder(R.drawable.no_image_placeholder)
                                .error(R.drawable.no_image_placeholder)

                                .into(btn_change_problem_type)
                            btn_change_problem_type.setColorFilter(ContextCompat.getColor(this@ManageOrgStatusActivity, R.color.colorAccentLess))
                        }catch (e:Exception){
                            btn_change_problem_type.setImageResource(R.drawable.no_image_placeholder)
                        }

                    }
                }
            }

            override fun onFailure(call: Call<ResultProblemType>, t: Throwable) {
                showToast(
                    this@ManageOrgStatusActivity,
                    "ไม่สามารถติดต่อข้อมูลได้"
                )
            }
        })
    }

    /**
     * Loads every problem type and puts the icon of the one matching idPrb on the button. Ids 26,
     * 25 and 28 get the deep-blue tint and the rest get the accent tint.
     */
    private fun callApiPrmType() {
        val callApiPrmType =
            HttpManagerNeo.getInstance().service.loadProblemTypes(
                "Bearer " + sharedPreferProfile!!.getTokenJwt()
            )
        callApiPrmType.enqueue(object : Callback<ProblemTypeDao> {
            override fun onResponse(call: Call<ProblemTypeDao>?, response: Response<ProblemTypeDao>?) {
                if (response!!.isSuccessful) {
                    if (response.body() != null) {
                        dao = response.body()
                        if (dao != null) {
                            for (problemType in dao!!.results) {
                                if (idPrb == problemType.id) {
                                    Glide.with(this@ManageOrgStatusActivity).load(problemType.photo)
                                        .apply(RequestOptions.circleCropTransform())
                                        .into(btn_change_problem_type)
                                    if (problemType.id != null && problemType.id == 26 || problemType.id == 25 || problemType.id == 28) {
                                        btn_change_problem_type.setColorFilter(ContextCompat.getColor(this@ManageOrgStatusActivity, R.color.colordeepbluesea))
                                    } else btn_change_problem_type.setColorFilter(ContextCompat.getColor(this@ManageOrgStatusActivity, R.color.colorAccentLess))
                                }
                            }
                        }

                    }

                }
            }

            override fun onFailure(call: Call<ProblemTypeDao>?, t: Throwable?) {
                showToast(
                    this@ManageOrgStatusActivity,
                    "ไม่สามารถติดต่อข้อมูลได้"
                )
            }
        })
    }

    /**
     * Creates the file the camera will write into. The DCIM subfolder is created if absent;
     * mkdir's result is ignored, so an existing folder is fine.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile inserts random digits between this prefix and the suffix, giving names
        // like JPEG_<timestamp>_<digits>.jpg, so two shots in the same second do not collide.
        val imageFileName = "JPEG_" + timeStamp + "_"

        val storageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Fondue")
        storageDir.mkdir()
        // Kept in output so the camera branch of onActivityResult can read, rotate and overwrite
        // the same file.
        output = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir      /* directory */
        )
        return output as File
    }
    public  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Gallery result: the chosen image is decoded whole, then scaled to exactly 400x400. The
        // aspect ratio is not kept, so 1200x800 becomes 400x400. Only this scaled copy is
        // Base64-encoded for upload.
        if (requestCode == SELECT_PHOTO_GALLERY && resultCode == RESULT_OK) {
            var pathFile: String? = ""
            if (data == null) return
            val imageUri = data.data
            val imageStream = applicationContext.contentResolver.openInputStream(imageUri!!)
            val yourSelectedImage = BitmapFactory.decodeStream(imageStream)
            val yourImageResize = Bitmap.createScaledBitmap(yourSelectedImage, 400, 400, false)
            // On KitKat and later one helper turns the URI into a path, and older versions use
            // another. If either throws, a third helper is tried.
            pathFile = try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Utils.getRealPathFromURI_API19(this, imageUri)
                } else {
                    Utils.getRealPathFromURI_API11to18(this, imageUri).toString()
                }
            } catch (e: Exception) {
                Utils.getRealPathFromURI(baseContext, imageUri)
            }
            imagePathStr = pathFile
            val utils = Utils()
            imgBase64 =
                utils.getEncoded64ImageStringFromBitmap(yourImageResize)
            // The preview is loaded from the URI itself, limited to 400 pixels and fitted inside
            // the view, not from the scaled bitmap.
            Glide.with(applicationContext).asBitmap().load(imageUri).apply(
                RequestOptions()
                    .centerInside()
                    .override(400)
                    .placeholder(R.drawable.no_image_placeholder)
                    .error(R.drawable.no_image_placeholder)
            ).into(img_pic_org)
        } else if (requestCode == REQUEST_SEARCH_ORG && resultCode == Activity.RESULT_OK) {

            // Search result: the picked organisation comes back wrapped by Parceler. scenario is 0
            // if the extra is missing.
            orgData = Parcels.unwrap(data?.getParcelableExtra<Parcelable>("org_selected_parcel"))
            scenario =data?.getIntExtra("scenario",0)
            val pickedOrg = com.brisator.traffyreport.DAO.FdReportedTo()
            // The picked organisation's id is a collection. The list row uses its first element,
            // while uploadDataForward sends all of them.
            pickedOrg.id = orgData!!.id.first()
            pickedOrg.name = orgData?.name
            pickedOrg.photo = orgData?.photo
            // Removing the existing organisations and adding them back after the pick puts the
            // pick at the top and keeps earlier picks. From [A,B] with existing [A,B], picking C
            // gives [C,A,B]; picking D then gives [C,D,A,B].
            daoFilter!!.removeAll(daoOrg!!.results[0].fdReportedTos)
            daoFilter!! += pickedOrg
            daoFilter!! += daoOrg!!.results[0].fdReportedTos

            // Remove duplicate by id
            val distinctOrg = daoFilter!!.distinctBy { it.id }
            if(selectStateOrgName=="forward") {
                // For forward, the current organisation is dropped from the list; rows with a null
                // id are kept.
                val filteredOrg = distinctOrg.filter { i -> i.id == null || i.id != orgId }

                customAdapter!!.setData(filteredOrg as MutableList<FdReportedTo>)
                customAdapter!!.notifyDataSetChanged()
            }else if(selectStateOrgName=="invite"){
                customAdapter!!.setData(distinctOrg as MutableList<FdReportedTo>)
                customAdapter!!.notifyDataSetChanged()
            }


        }else if (requestCode == CHANGE_PROBLME_TYPE && resultCode == Activity.RESULT_OK) {
            // If the extra is absent, the current id is kept; the button icon is then reloaded for
            // it.
            idPrb= data?.getIntExtra("id_problem",idPrb)!!
            getProblemTypeFormId()


        } else if (requestCode == camRequest && resultCode == Activity.RESULT_OK && output != null) {
            // output is null when the screen was rebuilt while the camera was open; there is no
            // photo to read then, and this branch is skipped.

            val options = BitmapFactory.Options()
            // First pass reads only the image size. calculateInSampleSize then picks a subsampling
            // factor for about 400x400, and the second pass decodes at that reduced size.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(output?.absolutePath, options)
            options.inSampleSize = Utils.calculateInSampleSize(options, 400, 400)
            options.inJustDecodeBounds = false
            var bitMap: Bitmap? = null
            bitMap = BitmapFactory.decodeFile(output?.absolutePath, options)
            var ei: ExifInterface? = null
            val orientation: String?
            orientation = try {
                ei = ExifInterface(output?.absolutePath!!)
                ei.getAttribute(ExifInterface.TAG_ORIENTATION)
            } catch (e: IOException) {
                e.printStackTrace()
                ""
            }

            // EXIF orientation 6, 8 and 3 mean the picture must turn 90, 270 and 180 degrees to be
            // upright; other values and a failed EXIF read leave it unrotated.
            orientation?.let {
                when (it) {
                    "6" -> bitMap = Utils.rotateImage(bitMap!!, 90f)
                    "8" -> bitMap = Utils.rotateImage(bitMap!!, 270f)
                    "3" -> bitMap = Utils.rotateImage(bitMap!!, 180f)
                }
            }
            try {
                // The upright bitmap overwrites the camera file as JPEG at quality 100, so the
                // preview from photoURI shows the rotated image. The Base64 is taken from the same
                // bitmap.
                val fOut: OutputStream = FileOutputStream(output!!)
                bitMap!!.compress(Bitmap.CompressFormat.JPEG, 100, fOut)

                Glide.with(applicationContext).asBitmap().load(photoURI)
                    .apply(
                        RequestOptions().override(400)
                            .placeholder(R.drawable.no_image_placeholder)
                            .error(R.drawable.no_image_placeholder)
                    )
                    .into(img_pic_org)

                val utils = Utils()
                imgBase64 = utils.getEncoded64ImageStringFromBitmap(bitMap!!)
            } catch (ex: FileNotFoundException) {
                // If the file cannot be opened for writing, the screen closes.
                ex.printStackTrace()
                finish()
            }
        } else if (requestCode == camRequest && requestCode == Activity.RESULT_CANCELED) finish()
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Gives the back navigation the same fade used on entry.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish()
    }
    /**
     * Fetches the message and takes its organisations from results[0], which must exist. The list
     * of organisations is rebuilt from scratch, so earlier search picks are dropped, and
     * daoOrgInvite is refreshed from the same list.
     */
    private fun callDataMsg() {
        val callApi = HttpManagerNeo.getInstance().service.searchMessageV2(
            "Bearer " + sharedPreferProfile!!.getTokenJwt(),
            msgId
        )
        callApi.enqueue(object : Callback<CallApiLocationDao> {
            override fun onResponse(
                call: Call<CallApiLocationDao>,
                response: Response<CallApiLocationDao>
            ) {
                if (response.isSuccessful) {
                    daoOrg = response.body()
                    val fdReportedTos = daoOrg!!.results[0].fdReportedTos
                    daoOrgInvite = fdReportedTos.map{it.id}
                    daoFilter = ArrayList()
                    daoFilter!!.addAll(daoOrg!!.results[0].fdReportedTos)
                    customAdapter!!.setData(daoFilter!!)
                    customAdapter!!.notifyDataSetChanged()

                }else{
                    showToast(
                        this@ManageOrgStatusActivity,
                        "ไม่สามารถติดต่อข้อมูลได้"
                    )
                }

            }

            override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                showToast(
                    this@ManageOrgStatusActivity,
                    "ไม่สามารถติดต่อข้อมูลได้"
                )
            }
        })

    }
    /**
     * Sends a plain state change. The status "start" is sent as "report". The same status goes on
     * the single PhotoUpload entry and on the upload itself, along with the comment and the photo
     * when one was taken.
     */
    private fun upLoadData() {
        if(selectStateOrgName=="start"){
            selectStateOrgName="report"
        }
        val bToken = "Bearer " + sharedPreferProfile!!.getTokenJwt()
        val resultUpload = ResultUpload()
        val photoUpload = PhotoUpload()
        val photo = java.util.ArrayList<PhotoUpload>()
        photoUpload.status = selectStateOrgName
        photoUpload.note = edt_comment.text.toString()
        // The Base64 is wrapped as a data URI; without a photo the entry still goes out with
        // status and note only.
        if (imgBase64 != null)  photoUpload.uri = "data:image/png;base64,$imgBase64"
        photo.add(photoUpload)
        resultUpload.status = selectStateOrgName
        resultUpload.photos = photo
        resultUpload.orgStateId = selectStateOrg
        resultUpload.orgId = orgId
        val callApi = HttpManagerNeo.getInstance().service.uploadPatchToApiV2(
            bToken,msgId,resultUpload
        )

        callApi.enqueue(object : Callback<CallApiLocationDao> {
            override fun onResponse(call: Call<CallApiLocationDao>, response: Response<CallApiLocationDao>) {
                if (response.isSuccessful) {
                    progress?.dismiss()
                    // On success, stateFrom 1 continues to ShowText with the message details, and
                    // any other value returns to the organisation screen.
                    if(stateFrom==1){
                        val mIntent = Intent(this@ManageOrgStatusActivity,ShowText::class.java)
                        mIntent.putExtra("id_org", orgId)
                        mIntent.putExtra("id_problem", problemTypeSelect)
                        mIntent.putExtra("id_msg", msgId)
                        mIntent.putExtra("status", statusData)
                        mIntent.putExtra("state", stateFrom!!)
                        mIntent.putExtra("role", role)
                        startActivity(mIntent)
                        finish()
                    }else gotoCurrentlyOrg()
                }else{
                    progress?.dismiss()
                    showToast(this@ManageOrgStatusActivity,"ติดต่อข้อมูลไม่ได้")
                }
            }

            override fun onFailure(call: Call<CallApiLocationDao>, t: Throwable) {
                progress?.dismiss()
                showToast(this@ManageOrgStatusActivity,"ติดต่อข้อมูลไม่ได้")
            }
        })

    }

    /**
     * progress must already be assigned. The dialog cannot be dismissed by the user, so every
     * caller's path has to dismiss it.
     */
    private fun upLoadProgress(txt: String) {
        progress!!.setCancelable(false)
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.progress = 0
        progress!!.max = 100
        progress!!.show()
    }

    /**
     * Asks for camera and storage permission together. When both are granted, it creates the
     * output file, exposes it through FileProvider and starts the camera. The authority string
     * must match a FileProvider declared for the app, or getUriForFile throws.
     */
    fun reqPermissionCamera() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {

                override fun onPermissionsChecked(multiplePermissionsReport: MultiplePermissionsReport) {
                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                        val photoCaptureintent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        try {
                            photoURI = FileProvider.getUriForFile(
                                this@ManageOrgStatusActivity,
                                "com.brisator.traffy_report.provider",
                                createImageFile()
                            )
                        } catch (e: IOException) {
                            // Without a file for the photo the camera is not opened.
                            e.printStackTrace()
                            return
                        }
                        photoCaptureintent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // From Lollipop the grant flag on the intent reaches the camera app.
                        // Before that, each app that can handle the intent gets read and write
                        // access to the URI directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            val flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            photoCaptureintent.addFlags(flags)
                        } else {
                            val resInfoList = packageManager.queryIntentActivities(photoCaptureintent, PackageManager.MATCH_DEFAULT_ONLY)
                            val packageNames = resInfoList.map { it.activityInfo.packageName}

                            for (packageName in packageNames) {
                                applicationContext.grantUriPermission(
                                    packageName,
                                    photoURI,
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                                )
                            }
                        }

                        startActivityForResult(photoCaptureintent, camRequest)

                    } else if (!multiplePermissionsReport.isAnyPermissionPermanentlyDenied) reqPermissionCamera()
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // The request continues without showing the user an explanation first.
                    token.continuePermissionRequest()
                }
            })
            .withErrorListener(object : PermissionRequestErrorListener {

                override fun onError(error: DexterError?) {
                    // An error (a request already running) is not asked again, which would repeat
                    // it without end.
                }
            })
            .check()
    }
    /**
     * Sends a forward or an invite. The destination set is attached before it is filled; because
     * the same HashSet object is referenced, the ids added below are what gets sent.
     */
    private fun uploadDataForward(){
        val reportedTo = HashSet<Int?>()
        val forwardInviteMsg = ForwardInviteMsg()

        forwardInviteMsg.originGroup = orgId
        forwardInviteMsg.destinationGroup = reportedTo
        // stateId comes from the preselected spinner position in initInstances and must be
        // non-null.
        forwardInviteMsg.stateSeqId = stateId!!.toInt()

        when(selectStateOrgName) {
            "invite" -> {
                if (scenario==1){
                    // The destinations are the organisations already on the message plus every id
                    // of the picked one. The set removes repeats, so an already-invited
                    // organisation appears once.
                    reportedTo.addAll(daoOrgInvite!!)
                    reportedTo.addAll(orgData!!.id)
                    forwardInviteMsg.apply {
                        noti = true
                        scenario = this@ManageOrgStatusActivity.scenario
                    }

                    val callApi = HttpManagerNeo.getInstance().service.forwardInviteMsgV2(
                        "Bearer " + sharedPreferProfile!!.getTokenJwt(),
                        msgId,
                        forwardInviteMsg)
                    callApi.enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                            // Either a successful response or code 201 counts as done; the toast
                            // names the organisation and the screen moves on through
                            // gotoCurrentlyOrg.
                            if(response.isSuccessful|| response.code()==201){
                                progress?.dismiss()
                                showToast(this@ManageOrgStatusActivity,"เชิญร่วมไปยังหน่วยงาน ${orgData!!.name} เรียบร้อย")
                                gotoCurrentlyOrg()
                            }else {
                                progress?.dismiss()
                                showToast(this@ManageOrgStatusActivity,"ไม่สามารถติดต่อข้อมูลได้")
                            }
                        }

                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            progress?.dismiss()
                            showToast(this@ManageOrgStatusActivity,"ไม่สามารถติดต่อข้อมูลได้")
                        }
                    })
                }else {
                    progress?.dismiss()
                    showToast(this,"หน่วยงานที่เลือก ไม่สามารถ${selectStateOrgName} + ได้")
                }
            }
            "forward" -> {
                // Forward is only sent when the search screen returned scenario 2; otherwise a
                // toast reports that the chosen organisation cannot take this action.
                if (scenario==2) {
                    reportedTo.addAll(daoOrgInvite!!)
                    reportedTo.addAll(orgData!!.id)
                    forwardInviteMsg.apply {
                        noti = true
                        scenario = this@ManageOrgStatusActivity.scenario
                    }
                    val callApi = HttpManagerNeo.getInstance().service.forwardInviteMsgV2(
                        "Bearer " + sharedPreferProfile!!.getTokenJwt(),
                        msgId,
                        forwardInviteMsg
                    )
                    callApi.enqueue(object : Callback<JsonObject> {
                        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                            if (response.isSuccessful || response.code() == 201) {
                                if(progress!=null){
                                    progress!!.dismiss()
                                    showToast(this@ManageOrgStatusActivity,
                                        "ส่งต่อเรื่องไปยังหน่วยงาน ${orgData!!.name} เรียบร้อย")
                                    gotoCurrentlyOrg()
                                }

                            }else {
                                progress?.dismiss()
                                showToast(this@ManageOrgStatusActivity, "ไม่สามารถติดต่อข้อมูลได้")
                            }
                        }
                        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            progress?.dismiss()
                            showToast(this@ManageOrgStatusActivity, "ไม่สามารถติดต่อข้อมูลได้")
                        }
                    })
                }else {
                    progress?.dismiss()
                    showToast(this,"หน่วยงานที่เลือก ไม่สามารถ${selectStateOrgName} + ได้")
                }

            }
        }
    }
    /**
     * Removes the two entries appended in initInstances so the next screen gets only the real
     * states. It must run once per setup, since a second call would drop real states. The list
     * then goes as JSON to ManageOrgActivityV2, and this screen closes.
     */
    private fun gotoCurrentlyOrg(){
        stateOrg!!.results.removeLast()
        stateOrg!!.results.removeLast()
        val mIntent = Intent(this@ManageOrgStatusActivity,ManageOrgActivityV2::class.java)

        mIntent.putExtra("title", orgName)
        mIntent.putExtra("ic_title", orgPhoto)
        mIntent.putExtra("id_org", orgId)
        mIntent.putExtra("role", role)
        // assign_by_admin is always sent as true; the field of the same name is not used here.
        mIntent.putExtra("assign_by_admin", true)
        mIntent.putExtra("statusDao", Gson().toJson(stateOrg))
        startActivity(mIntent)
        finish()
    }



}
