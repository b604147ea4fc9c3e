/*
 * Lets a signed-in user edit their first name, last name, phone number and profile photo. On start
 * a spinner is shown and the current profile is fetched with the stored JWT; ListHistoryCallback
 * fills the fields, records the username and closes the spinner. A photo comes from the camera,
 * written to a file made by createImageFile and shared through a FileProvider URI, or from the
 * gallery. onActivityResult shrinks that photo, shows it as a preview and keeps it as a Base64
 * string. Send checks the form and PATCHes the text fields; only if that succeeds and a photo was
 * chosen is the photo uploaded, and success clears the task and opens Main2Activity.
 */
package com.brisator.traffyreport.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brisator.traffyreport.DAO.GetUser
import com.brisator.traffyreport.DAO.SetImgProfile
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.manager.HttpManagerNeo

import mehdi.sakout.fancybuttons.FancyButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

class PageEditUser : AppCompatActivity() {
    /**
     * Shows the loaded profile photo, then the preview of any photo picked from the gallery or
     * taken with the camera.
     */
    var imagePageEdit: ImageView? = null

    /**
     * Filled only from the fetched profile and sent back unchanged as the username in the PATCH
     * body.
     */
    private var userName: String? = null
    private var userID: String? = null
    private var token: String? = null

    private var edtFirstName: EditText? = null
    private var edtLastName: EditText? = null
    private var btnSend: FancyButton? = null
    private var btnCancel: FancyButton? = null
    private var imgEditProfile: ImageView? = null
    private var edtPhoneNumber: EditText? = null
    /**
     * One spinner shared by the load and the send; upload() shows it and every callback path
     * closes it, so no two requests are meant to overlap it.
     */
    private var progress: ProgressDialog? = null
    private var sharedPreferProfile: SharedPreferProfile? = null

    /**
     * The camera's output file, set as a side effect of createImageFile; onActivityResult reads it
     * back and then overwrites it with the rotated JPEG.
     */
    private var output: File? = null
    /**
     * Null until a photo is chosen; holds bare Base64 with no data URI prefix, which
     * updateProfileImg adds, and its presence decides whether send goes on to upload a photo.
     */
    private var imgBase64: String? = null
    /**
     * Content URI for output, given to the camera as EXTRA_OUTPUT and later loaded into the
     * preview, so it must point at the same file that onActivityResult rewrites.
     */
    private var photoURI: Uri?= null

    /**
     * Must differ from Cam_request (1) so that onActivityResult can tell a gallery result from a
     * camera result.
     */
    private val SELECT_PHOTO_GALLERY = 2

    /**
     * Every view and the ProgressDialog must exist before initInstances runs, because it calls
     * upload() and sets listeners through !! on these fields.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page_editdata)

        val toolbar = findViewById<Toolbar>(com.brisator.traffy_report.R.id.toolbar2)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            this.supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setTitle("แก้ไขข้อมูล")
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        progress = ProgressDialog(this)
        sharedPreferProfile = SharedPreferProfile(applicationContext)
        imagePageEdit = findViewById(R.id.image_page_edit)
        edtFirstName = findViewById(R.id.edt_first_name)
        edtLastName = findViewById(R.id.edt_last_name)
        btnSend = findViewById(com.brisator.traffy_report.R.id.btn_send)
        btnCancel = findViewById(R.id.btn_cancel)
        imgEditProfile = findViewById(R.id.img_edit_profile)
        edtPhoneNumber = findViewById(R.id.edt_phone)

        initInstances()
    }

    /**
     * The spinner is shown before the profile request is queued; ListHistoryCallback closes it on
     * both success and failure, so the screen is blocked until the load ends.
     */
    private fun initInstances() {
        upload()
        callInfoUser()

        btnCancel!!.setOnClickListener { finish() }
        // Let the user choose between camera and gallery
        imgEditProfile!!.setOnClickListener {
            val builder = AlertDialog.Builder(this@PageEditUser)
            val view = LayoutInflater.from(this@PageEditUser).inflate(R.layout.layout_custom_dialog, null)
            builder.setView(view)
            val dialog = builder.show()

            val lnyCa = view.findViewById<ImageView>(com.brisator.traffy_report.R.id.lny_ca)
            val lnyGa = view.findViewById<ImageView>(com.brisator.traffy_report.R.id.lny_ga)

            lnyCa.setOnClickListener {
                dialog.dismiss()
                reqPermissionCamera()
            }
            lnyGa.setOnClickListener {
                dialog.dismiss()
                reqPermissionGallery()
            }
        }

        btnSend!!.setOnClickListener {
            when {
                edtFirstName!!.text.toString().isNotEmpty() -> {
                    // Accepts 9 or 10 characters inclusive: a length of 8, 11 or an empty field
                    // (0) gets the phone toast and nothing is sent. Only the first name is checked
                    // for content; the last name may be empty.
                    val phoneLength = edtPhoneNumber!!.length()
                    val minPhoneLength = 9
                    val maxPhoneLength = 10
                    if (minPhoneLength > phoneLength || maxPhoneLength < phoneLength) {
                        Toast.makeText(baseContext, "กรุณาระบุเบอร์โทรศัพท์ให้ถูกต้อง", Toast.LENGTH_LONG).show()
                    }else{

                        // The spinner is shown again here; each path in setEditProfile and
                        // updateProfileImg dismisses it.
                        upload()
                        setEditProfile()
                    }
                }
                else -> {
                    Toast.makeText(baseContext, "กรุณาระบุชื่อหรือนามสกุล", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
    // get information the users

    private fun callInfoUser() {
        // The token and the id both come from SharedPreferProfile, with the token sent as a Bearer
        // header; the reply goes to ListHistoryCallback on the main thread.
        val manager = HttpManagerNeo.getInstance().service
        val call = manager.getInfoId("Bearer " + sharedPreferProfile!!.tokenJwt, sharedPreferProfile!!.idUsername)
        call.enqueue(ListHistoryCallback())
    }

    // sent to API

    private fun setEditProfile() {
        // userName is set only by a successful ListHistoryCallback, so before the profile loads,
        // or after it fails, pressing send sends nothing and only closes the spinner.
        if (userName != null) {

            val getUser = GetUser()
            getUser.firstName = edtFirstName!!.text.toString()
            getUser.lastName = edtLastName!!.text.toString()
            getUser.phone = edtPhoneNumber!!.text.toString()
            getUser.username = userName

            val manager = HttpManagerNeo.getInstance().service
            // idUsername must hold a decimal integer here, since toInt() throws on any other text.
            val call = manager.patchUserInfo("Bearer " + sharedPreferProfile!!.tokenJwt, sharedPreferProfile!!.idUsername.toInt(), getUser)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A refused update keeps the screen open with the connection message, as the
                    // image upload does.
                    if (!response.isSuccessful) {
                        progress?.dismiss()
                        Utils.showToast(this@PageEditUser, "ติดต่อข้อมูลไม่ได้")
                        return
                    }
                    // The image is uploaded only after the text update succeeds; with no new image
                    // the screen closes straight away.
                    imgBase64?.let { updateProfileImg() } ?: run {
                        progress?.dismiss()
                        goToMainActivity()
                    }
                }

                // A network failure closes the spinner with no message; the edits stay on screen
                // and send can be pressed again.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    progress?.dismiss()
                }
            })
        } else progress?.dismiss()
    }

    /**
     * Runs only from the PATCH success path, with the spinner still shown; the try covers building
     * and queueing the call, while errors in the callbacks are handled inside them.
     */
    private fun updateProfileImg() {
        try {
            val getApi = HttpManagerNeo.getInstance().service
            val setImgProfile = SetImgProfile()
            setImgProfile.setPhoto("data:image/jpg;base64," + imgBase64)
            val call = getApi.setEditProfile("Bearer " + sharedPreferProfile!!.tokenJwt, setImgProfile)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    progress?.dismiss()
                    // A successful status with an empty body counts as a failure: the toast is
                    // shown and the screen stays open.
                    if (response.isSuccessful && response.body() != null) {
                        goToMainActivity()
                    } else {
                        Utils.showToast(this@PageEditUser, "ติดต่อข้อมูลไม่ได้")
                        Log.d("editProfileError", response.code().toString() + "")
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Utils.showToast(this@PageEditUser, "ติดต่อข้อมูลไม่ได้")
                    progress?.dismiss()
                    Log.d("editProfileError", t.message!! + "  555")
                }
            })
        } catch (e: Exception) {
            progress?.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so the main screen
     * starts as the only one; the toast uses the application context so it still shows after this
     * activity is gone.
     */
    private fun goToMainActivity() {
        finishAffinity()
        startActivity(Intent(this, Main2Activity::class.java))
        Utils.showToast(applicationContext, "เสร็จสิ้น")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_PHOTO_GALLERY && resultCode == RESULT_OK) {
            data ?: return
            val imageUri = data.data
            var imageStream: InputStream? = null
            try {
                imageStream = this.baseContext.contentResolver.openInputStream(imageUri!!)
            } catch (e1: FileNotFoundException) {
                e1.printStackTrace()
            }

            val options = BitmapFactory.Options()
            // Halves each side of the gallery image, for example 4000 by 3000 becomes 2000 by
            // 1500, a quarter of the pixels, before it is Base64-encoded.
            options.inSampleSize = 2
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeStream(imageStream, null, options)!!
            imgBase64 = Utils().getEncoded64ImageStringFromBitmap(bitmap)

            // The preview loads the picked URI directly, so it shows the full image while the
            // upload uses the halved bitmap.
            Glide.with(this.baseContext)
                .asBitmap()
                .load(imageUri)
                .apply(
                    RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop()
                )
                    .into(imagePageEdit!!)

        }
        // output is lost when the screen was rebuilt while the camera was open; there is no
        // photo to read then.
        else if (requestCode == Cam_request && resultCode == RESULT_OK && output != null) {
            // First pass reads only the image size so a sample size can be picked for a 200 by 200
            // target; the second pass then decodes the reduced bitmap.
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            BitmapFactory.decodeFile(output!!.absolutePath, o)
            o.inSampleSize = Utils.calculateInSampleSize(o, 200, 200)
            o.inJustDecodeBounds = false
            var bitmap = BitmapFactory.decodeFile(output!!.absolutePath, o)
            var orientation: String? = null

            try {
                val exif = ExifInterface(output!!.absolutePath)
                orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION)

            } catch (e: IOException) {
                e.printStackTrace()
            }


            // EXIF orientation 6, 8 and 3 mean the image must be turned 90, 270 and 180 degrees;
            // any other value, or null when EXIF could not be read, leaves the bitmap as decoded.
            when (orientation) {
                "6" -> {
                    bitmap = Utils.rotateImage(bitmap, 90f)
                }
                "8" -> {
                    bitmap = Utils.rotateImage(bitmap, 270f)
                }
                "3" -> {
                    bitmap = Utils.rotateImage(bitmap, 180f)
                }
            }


            try {

                // The rotated bitmap is written over the camera file before Glide loads photoURI,
                // which points at that same file, so the preview shows it upright.
                val stream = FileOutputStream(output)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

                Glide.with(this.baseContext)
                    .asBitmap()
                    .load(photoURI)
                    .apply(
                        RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).circleCrop()
                    )
                    .into(imagePageEdit!!)

                val utils = Utils()
                // The upload uses this rotated, downsampled bitmap, not the full-size photo on
                // disk.
                imgBase64 = utils.getEncoded64ImageStringFromBitmap(bitmap)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                finish()
            }

        }else if( requestCode == Cam_request && resultCode == RESULT_CANCELED){
            // Cancelling the camera closes the whole edit screen, dropping any unsent changes to
            // the text fields.
            finish()
        }
    }

    /**
     * Non-cancelable, so the user cannot dismiss the spinner; only the request callbacks do.
     */
    fun upload() {
        progress!!.setCancelable(false)
        progress!!.setMessage("กำลังส่ง...")
        progress!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progress!!.setProgress(0)
        progress!!.setMax(100)
        progress!!.show()
    }
    /**
     * Needs write access to storage as well as the camera, because the photo file is created in
     * the public DCIM folder.
     */
    fun reqPermissionCamera() {
        Dexter.withActivity(this@PageEditUser)
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If any permission is denied the request starts again at once, so the user is
                    // asked until they grant it or deny it for good.
                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                            try {
                                val photoFile = createImageFile()
                                photoURI = FileProvider.getUriForFile(
                                    this@PageEditUser,
                                    "com.brisator.traffy_report.provider",
                                    photoFile
                                )
                            } catch (ex: IOException) {
                                // Without a file for the photo the camera is not opened.
                                ex.printStackTrace()
                                return
                            }

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                            // From Lollipop on, the flag on the intent grants the camera app write
                            // access to photoURI; on older versions access is granted explicitly
                            // to each package that can handle the intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            else {
                                val resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                                for (resolveInfo in resInfoList) {
                                    val packageName = resolveInfo.activityInfo.packageName
                                    applicationContext.grantUriPermission(packageName, photoURI,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                            }

                            startActivityForResult(intent, Cam_request)

                    }
                    else if (!report.isAnyPermissionPermanentlyDenied) reqPermissionCamera()

                }
                // Goes straight on to the system dialog without showing any rationale first.
                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>,token: PermissionToken) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener {
                // An error (a request already running) is not asked again, which would repeat it
                // without end.
            }.check()
    }
    // onClick find photo Library
    fun reqPermissionGallery() {
        // Picking an image only needs read access, so just READ_EXTERNAL_STORAGE is requested.
        Dexter.withActivity(this@PageEditUser)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, SELECT_PHOTO_GALLERY)

                    } else if (!report.isAnyPermissionPermanentlyDenied) {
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
                // An error is not asked again, as for the camera.
            }.check()
    }
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Gives names like JPEG_<timestamp>_; createTempFile appends its own random digits and
        // .jpg, so two photos taken in the same second still get different files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM
            ), "Fondue"
        )
        // mkdir creates only the last folder and returns false when it already exists; that result
        // is ignored, and createTempFile throws IOException if the folder is still missing.
        storageDir.mkdir()

        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )
        output = image
        return image
    }
    /**
     * Fills the form from the fetched profile; a reply without a success status changes no field
     * and shows no message, and only the spinner is closed.
     */
    private inner class ListHistoryCallback : Callback<GetUser> {
        override fun onResponse(call: Call<GetUser>, response: Response<GetUser>) {
            // Defaults are empty, so a null body leaves every field blank and the image load falls
            // back to the error drawable.
            var firstName: String? = ""
            var lastName: String? = ""
            var phone: String? = ""
            var image: String? = ""

            if (response.isSuccessful) {
                val infoUser = response.body()
                // A field the user has not set yet (phone, photo) is null and shows empty; only a
                // missing body stops the copy, and then userName stays null.
                try {
                    image = infoUser!!.getgravatar()
                    firstName = infoUser.firstName
                    lastName = infoUser.lastName
                    phone = infoUser.phone
                    userName = infoUser.username
                } catch (e: Exception) {
                } finally {
                    // Runs in finally, so fields copied before an exception are still shown while
                    // the rest stay empty.
                    edtFirstName!!.setText(firstName)
                    edtLastName!!.setText(lastName)
                    edtPhoneNumber!!.setText(phone)

                    Glide.with(applicationContext).load(image)
                        .apply(RequestOptions.centerInsideTransform().error(R.drawable.nouserimage2).placeholder(R.drawable.nouserimage2)
                            .circleCrop())
                        .into(imagePageEdit!!)
                }
            }
            progress!!.dismiss()
        }

        override fun onFailure(call: Call<GetUser>, t: Throwable) {
            // On failure userName stays null, so a later send only closes the spinner.
            Utils.showToast(this@PageEditUser, "ติดต่อข้อมูลไม่ได้")
            progress!!.dismiss()
        }
    }
    companion object {
        private const val Cam_request = 1
    }
}
