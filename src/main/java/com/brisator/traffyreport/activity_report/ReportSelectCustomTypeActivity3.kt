/*
 * Shows the report photo, location, organisation and main problem type carried in by the
 * "Report_Parcel" intent extra, lets the user tick custom types, then sends the report. onCreate
 * unwraps the parcel and initInstances fills the screen: it decodes a downsampled, EXIF-rotated
 * bitmap into imgBase64, then loads the custom types from the server (callPrmTypesApi) or shows
 * one fixed checkbox (setPrmTypesAno). Tapping send first fetches an API token according to the
 * login type (callUploadToApi), then callUploadData posts the report with the inline photo and the
 * ids in listCustomTypes. The checkbox listeners and the send check share listCustomTypes and dao,
 * and progress is created just before upload() shows it and is dismissed by the network callbacks.
 */
package com.brisator.traffyreport.activity_report

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.AccessToken
import com.brisator.traffyreport.DAO.CallApiLocationDao
import com.brisator.traffyreport.DAO.GetToken
import com.brisator.traffyreport.DAO.Login
import com.brisator.traffyreport.DAO.LookBassCustomTypeSearchFromPrmDao
import com.brisator.traffyreport.DAO.PacelDao.ReportPacel
import com.brisator.traffyreport.DAO.PhotoUpload
import com.brisator.traffyreport.DAO.ResultUpload
import com.brisator.traffyreport.DAO.TokenApi
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet

import org.parceler.Parcels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launching intent must carry a parcel with an image path, coords, org and problem type,
 * because initInstances reads them with !! and throws if any is missing.
 */
class ReportSelectCustomTypeActivity3 : AppCompatActivity() {
    // selected custom type ids sent with the report
    var listCustomTypes = HashSet<Int>()

    /**
     * Unwrapped in onCreate before initInstances runs; every later method reads the photo path,
     * coordinates, org and problemType from it.
     */
    private var pacelData: ReportPacel? = null
    /**
     * Created only in the send click, right before upload() configures and shows it; upload() and
     * the upload callbacks use !!, so they rely on that order.
     */
    private var progress: ProgressDialog? = null
    /**
     * Filled once in initInstances and used twice: for the on-screen preview and as the photo
     * payload of the report.
     */
    private var imgBase64 = ""
    private var sharedPreferProfile: SharedPreferProfile? = null
    // dao type
    var dao: LookBassCustomTypeSearchFromPrmDao? = null

    /**
     * sharedPreferProfile and pacelData must be set before initInstances, which reads both and may
     * start a network call with the saved JWT.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_select_custom_type_3)
        sharedPreferProfile = SharedPreferProfile(this)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (intent != null) {
            // get data user report
            pacelData = Parcels.unwrap(intent.getParcelableExtra("Report_Parcel"))
        }
        initInstances()
    }


    /**
     * Builds the whole screen from pacelData, wires the click and touch listeners, and starts
     * loading the custom types.
     */
    private fun initInstances() {
        val options = BitmapFactory.Options()
        // A first pass reads only the photo's size, from which the sample size is computed.
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, decodeFile fills only the width and height in options and
        // returns no bitmap, so the result is dropped.
        BitmapFactory.decodeFile(this.pacelData!!.nameImage, options)
        // The 100 by 100 target and the measured size go to Utils.calculateInSampleSize; its
        // result decides how much the second decode shrinks the image.
        options.inSampleSize = Utils.calculateInSampleSize(
                options, 100, 100)
        // Turned off so the next decode returns real pixels at the reduced sample size.
        options.inJustDecodeBounds = false
        val file = File(this.pacelData!!.nameImage)
        var bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        // Stays empty if EXIF can't be read and becomes null if the tag is absent; neither matches
        // a branch below, so the bitmap is not rotated.
        var orientString: String? = ""
        try {
            val exif = ExifInterface(file.absolutePath)
            orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // EXIF orientation values: 6 = 90, 3 = 180, 8 = 270 degrees
        when (orientString) {
            "6" ->
                bitmap = Utils.rotateImage(bitmap, 90f)
            "3" ->
                bitmap = Utils.rotateImage(bitmap, 180f)
            "8" ->
                bitmap = Utils.rotateImage(bitmap, 270f)
        }
        try {
            val utils = Utils()
            imgBase64 = utils.getEncoded64ImageStringFromBitmap(bitmap)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            finish()
        }
        // The preview is decoded back from imgBase64, so the user sees the same encoded image that
        // will be uploaded.
        findViewById<ImageView>(R.id.imv_report).setImageBitmap(Utils.decodeImageBase64ToBitmap(imgBase64))
        findViewById<TextView>(R.id.tv_name_main_type).text = pacelData!!.nameIconProblemType
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        Glide.with(baseContext)
                .load(pacelData?.org?.photo)
                .apply(RequestOptions.circleCropTransform())
                .into((findViewById<ImageView>(R.id.img_org)))
        Glide.with(baseContext)
                .load(pacelData?.urlIconProblemType)
                .apply(RequestOptions.circleCropTransform())
                .into((findViewById<ImageView>(R.id.img_main_type)))

        // Tinting rule: problem types 25, 26 and 28 get the deep-blue colour and every other type
        // gets chocolate. The conditions don't overlap, so exactly one filter is applied.
        if(pacelData!!.problemType != 26 && pacelData!!.problemType != 25 && pacelData!!.problemType != 28 )findViewById<ImageView>(R.id.img_main_type).setColorFilter(ContextCompat.getColor(baseContext,R.color.colorChocolate))
        if(pacelData!!.problemType == 26 || pacelData!!.problemType == 25 )findViewById<ImageView>(R.id.img_main_type).setColorFilter(ContextCompat.getColor(baseContext,R.color.colordeepblueseaselect))
        if(pacelData!!.problemType == 28 )findViewById<ImageView>(R.id.img_main_type).setColorFilter(ContextCompat.getColor(baseContext,R.color.colordeepblueseaselect))

        findViewById<TextView>(R.id.tv_name_org).text = pacelData!!.org?.name
        findViewById<TextView>(R.id.tv_location).text = pacelData!!.nameLocation
        // The reload button is shown only after a failed custom-type fetch; it hides itself before
        // retrying so it can't be tapped twice during one request.
        findViewById<Button>(R.id.btn_reload_prm).setOnClickListener(View.OnClickListener {
            findViewById<Button>(R.id.btn_reload_prm).visibility = View.GONE
            //  reload api prm
            callPrmTypesApi()
        })
        findViewById<TextView>(R.id.tv_send).setOnClickListener(View.OnClickListener {
            if (Utils.isOnline(baseContext)) {
                // An empty selection is allowed only when the org name equals this literal, or
                // when the org's answer had no custom type to tick; any other org needs at least
                // one custom type ticked before sending.
                if(listCustomTypes.size == 0 && pacelData?.org?.name != "ไม่ระบุหน่วยงาน" && dao?.results?.isEmpty() != true){
                    showText("กรุณาเลือกหมวดหมู่อย่างน้อย 1 รายการ")
                }else{
                    // A new dialog is made for each send attempt; whichever token or upload
                    // callback ends the attempt dismisses it.
                    progress = ProgressDialog(this@ReportSelectCustomTypeActivity3)
                    upload("กำลังส่ง...")
                    callUploadToApi()
                }
            } else {
                showText("กรุณาเปิดอินเทอร์เน็ต")
            }
        })
        // Anonymous orgs skip the server lookup and get one locked checkbox, and dao stays null.
        // Then dao?.results?.isEmpty() != true holds, so with no ids ticked, send passes only if
        // the org name equals the literal.
        if (pacelData!!.org!!.anonymous!!) {
            setPrmTypesAno()
        } else {
          callPrmTypesApi()
        }
        // listen event
        findViewById<NestedScrollView>(R.id.nest_scroll).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyBoard()
            }
            false
        }
        findViewById<NestedScrollView>(R.id.ns_scroll_custom_pb).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyBoard()
            }
            false
        }
    }


    /**
     * Picks the token endpoint by typeLogin: "facebook" sends the current Facebook access token,
     * "username" sends the stored credentials, and any other value goes to the Google endpoint
     * with the saved token.
     */
    private fun callUploadToApi() {
        var call: Call<TokenApi>? = null
        // get Token
        val body = GetToken()
        when {
            sharedPreferProfile!!.typeLogin == "facebook" -> {
                // Needs a live Facebook session; if there is no current access token, the !!
                // throws.
                body.accessToken = AccessToken.getCurrentAccessToken()!!.token
                call = HttpManagerNeo.getInstance().service.getToken(body)
            }
            sharedPreferProfile!!.typeLogin == "username" -> {
                val login = Login()
                login.username = sharedPreferProfile!!.username
                login.password = sharedPreferProfile!!.password
                call = HttpManagerNeo.getInstance().service.getTokenUsername(login)
            }
            else -> {
                body.accessToken = sharedPreferProfile!!.token
                call = HttpManagerNeo.getInstance().service.getTokenGoogle(body)
            }
        }
        call.enqueue(object : Callback<TokenApi> {
            override fun onResponse(call: Call<TokenApi>, response: Response<TokenApi>) {

                // On 401 with Google login, Utils.getAccessToken is called, but this upload
                // attempt still ends here because a 401 is not successful: the progress dialog is
                // closed and the user has to press send again.
                if (response.code() == 401) {
                    if (sharedPreferProfile!!.typeLogin == "google") {
                        Utils.getAccessToken(this@ReportSelectCustomTypeActivity3)
                    }
                }

                // On success the dialog stays open, and callUploadData's callbacks close it when
                // the report request ends.
                if (response.isSuccessful) {
                    val tokenApi = response.body()
                    // send report to api
                    callUploadData(tokenApi!!.token)
                } else {
                    progress?.dismiss()
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            }
            override fun onFailure(call: Call<TokenApi>, t: Throwable) {
                progress?.dismiss()
                showText("ไม่สามารถติดต่อข้อมูลได้")
            }
        })
    }


    //  Upload report

    private fun callUploadData(tokenApi: String) {
        // call api sent
        try {
            // The token from the token call is sent as a Bearer header for this request only; it
            // is not stored.
            val toKenUser = "Bearer $tokenApi"
            val resultUpload = ResultUpload()
            val photoUpload = PhotoUpload()
            val photos = ArrayList<PhotoUpload>()
            // Only the first two coords entries are sent, so the parcel must hold at least two.
            val coords = arrayOf(pacelData!!.coords[0], pacelData!!.coords[1]).asList()
            photoUpload.note = "by android"
            photoUpload.status = "start"
            // The photo is sent inline as a data URI built from imgBase64, inside the JSON body
            // rather than as a separate file part.
            photoUpload.uri = "data:image/png;base64,$imgBase64"
            photos.add(photoUpload)

            resultUpload.name = sharedPreferProfile!!.nameProfile
            // The same HashSet instance is assigned, holding whatever ids the checkboxes have left
            // in it.
            resultUpload.problemCustomTypes = listCustomTypes

            resultUpload.problemType = pacelData!!.problemType
            // Gets the whole org id collection, while the custom-type lookup uses only its first
            // element.
            resultUpload.fd_reported_tos = pacelData!!.org!!.id
            resultUpload.comment = findViewById<EditText>(R.id.edt_detail).text.toString()
            resultUpload.coords = coords
            resultUpload.photos = photos
            resultUpload.status = "start"
            resultUpload.address = pacelData!!.nameLocation
            val uploadCall = HttpManagerNeo.getInstance().service.uploadMessageFondue(toKenUser, resultUpload)
            uploadCall.enqueue(object : Callback<CallApiLocationDao?> {
                override fun onResponse(call: Call<CallApiLocationDao?>, response: Response<CallApiLocationDao?>) {
                    // This counts as failure only when the response is neither successful nor 201.
                    // Since 201 is itself successful, any 2xx status takes the success branch.
                    if (!response.isSuccessful && response.code() != 201) {
                        progress!!.dismiss()
                        showText("ไม่สามารถติดต่อข้อมูลได้")
                    } else {
                        progress!!.dismiss()
                        // finishAffinity closes this task's activities. A fresh Main2Activity then
                        // starts with an extra that asks it to open its dialog, and with
                        // DEVICE_STATE set to 0.
                        finish()
                        finishAffinity()
                        val intent = Intent(this@ReportSelectCustomTypeActivity3, Main2Activity::class.java)
                        intent.putExtra("open_MaterialDialog", "open_MaterialDialog")
                        intent.putExtra("DEVICE_STATE", 0)
                        startActivity(intent)
                    }
                }

                override fun onFailure(call: Call<CallApiLocationDao?>, t: Throwable) {
                    progress!!.dismiss()
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the main problem type's name as a single checked, disabled checkbox and adds no id to
     * listCustomTypes. Used for anonymous orgs and when the server returns no custom types.
     */
    fun setPrmTypesAno() {
        val checkBoxAppCompatCheckBox = CheckBox(this)
        checkBoxAppCompatCheckBox.text = pacelData?.nameIconProblemType
        checkBoxAppCompatCheckBox.isChecked = true
        checkBoxAppCompatCheckBox.isEnabled = false
        findViewById<LinearLayout>(R.id.lng_prb_type).removeAllViews()
        findViewById<LinearLayout>(R.id.lng_prb_type).addView(checkBoxAppCompatCheckBox)
        findViewById<ProgressBar>(R.id.pg_prm_custom_type).visibility = View.GONE
    }

    // CustomTypes Api

    private fun callPrmTypesApi() {
        // first org id, or 0 when the org has none
        val orgId = if(!pacelData?.org?.id!!.isEmpty()) pacelData?.org?.id!!.first() else 0

        // Authenticates with the stored JWT, not a token from callUploadToApi. For org ids 12 and
        // 40, the lookup asks for org 12.
        val callAction = HttpManagerNeo.getInstance().service.getOrgProblemTypesSearchFromPrmId("Bearer ${sharedPreferProfile!!.tokenJwt}", orgId, pacelData!!.problemType)
        findViewById<ProgressBar>(R.id.pg_prm_custom_type).visibility = View.VISIBLE
        callAction.enqueue(object : Callback<LookBassCustomTypeSearchFromPrmDao> {
            override fun onResponse(call: Call<LookBassCustomTypeSearchFromPrmDao>, response: Response<LookBassCustomTypeSearchFromPrmDao>) {
                // The null checks keep the callback from touching views missing from the layout.
                if(findViewById<ProgressBar>(R.id.pg_prm_custom_type) != null)  findViewById<ProgressBar>(R.id.pg_prm_custom_type).visibility = View.GONE
                if(findViewById<Button>(R.id.btn_reload_prm) != null) findViewById<Button>(R.id.btn_reload_prm).visibility = View.GONE
                if (response.isSuccessful && response.body() != null) {
                    // Kept so the send click can tell whether this org had any custom types to
                    // tick.
                    dao = response.body()
                    if (!dao!!.results.isEmpty()) {
                        findViewById<LinearLayout>(R.id.lng_prb_type).removeAllViews()
                        // Every returned type starts ticked, so by default listCustomTypes holds
                        // all returned ids, and the HashSet ignores repeated adds.
                        for (type in dao!!.results) {
                            val checkBoxAppCompatCheckBox = AppCompatCheckBox(this@ReportSelectCustomTypeActivity3)
                            checkBoxAppCompatCheckBox.text = type.name
                            checkBoxAppCompatCheckBox.isChecked = true
                            listCustomTypes.add(type.id)
                            // Keeps listCustomTypes in sync with each box, so the upload sends
                            // exactly the ids ticked at send time.
                            checkBoxAppCompatCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                                if (isChecked) {
                                    listCustomTypes.add(type.id)
                                } else {
                                    listCustomTypes.remove(type.id)
                                }
                            }
                            findViewById<LinearLayout>(R.id.lng_prb_type).addView(checkBoxAppCompatCheckBox)
                        }
                    } else {
                        // An empty result falls back to the single locked checkbox. dao now has
                        // empty results, so send is allowed with no ids.
                        setPrmTypesAno()
                    }
                }else {
                    // Any unsuccessful or empty response shows the reload button, which calls this
                    // method again.
                    findViewById<ProgressBar>(R.id.pg_prm_custom_type).visibility = View.GONE
                    findViewById<Button>(R.id.btn_reload_prm).visibility = View.VISIBLE
                }
            }
            override fun onFailure(call: Call<LookBassCustomTypeSearchFromPrmDao>, t: Throwable) {
                findViewById<ProgressBar>(R.id.pg_prm_custom_type).visibility = View.GONE
                findViewById<Button>(R.id.btn_reload_prm).visibility = View.VISIBLE
            }

        })
    }

    /**
     * Requires progress to be set first, as the send click does. The dialog can't be cancelled, so
     * it stays up until a network callback dismisses it.
     */
    fun upload(txt : String) {
        progress!!.setCancelable(false)
        progress!!.setMessage(txt)
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.progress = 0
        progress!!.max = 100
        progress!!.show()
    }

    /**
     * Uses the application context so the toast can still show after a callback arrives; any
     * exception from the toast helper is only printed.
     */
    private fun showText(text : String) {
        try {
            Utils.showToast(applicationContext, text)
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Does nothing when no view has focus, because there is then no window token to pass to
     * hideSoftInputFromWindow.
     */
    private fun hideKeyBoard() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow((currentFocus)!!.windowToken, 0)
        }
    }

}
