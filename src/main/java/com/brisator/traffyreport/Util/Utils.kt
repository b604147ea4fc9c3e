/*
 * Gathers helpers shared across screens: compressing, decoding, rotating and downsampling images;
 * checking connectivity and email syntax; turning UTC timestamps into relative, elapsed and
 * display strings; and running the token, like and logout flows. The token flows share state
 * through SharedPreferProfile. getAccessToken and refreshToken write tokens into it, like_msg and
 * like_msg_sub read the login type and credentials from it before calling a like endpoint, and the
 * logout methods clear it before returning to LoginActivity. Network work runs on AsyncTask's
 * executor or through Retrofit's enqueue, so results arrive later in callbacks and never as return
 * values.
 */
package com.brisator.traffyreport.Util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Base64
import android.widget.Toast

import androidx.loader.content.CursorLoader

import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.GsonBuilder
import com.brisator.traffyreport.DAO.GetToken
import com.brisator.traffyreport.DAO.Login
import com.brisator.traffyreport.DAO.ReToken
import com.brisator.traffyreport.DAO.TokenApi
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.manager.HttpManager
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.io.ByteArrayOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Only getEncoded64ImageStringFromBitmap and timerDelayRemoveDialog need an instance; every other
 * helper lives in the companion object.
 */
class Utils {
    /**
     * Compresses to JPEG at quality 70. If the result is over 350000 bytes, it retries at 60, 50
     * and 40, stopping at the first size that fits or once quality reaches 40. For example, 500000
     * bytes at 70, 380000 at 60 and 320000 at 50 stops at 50. At quality 40 the output can still
     * be over the limit.
     */
    fun getEncoded64ImageStringFromBitmap(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        var quality = 70
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        var imageBytes = baos.toByteArray()
        // Lower the JPEG quality step by step until the image fits the size limit
        if (imageBytes.size > 350000) {
            // A do-while, so the first retry is always at quality 60 once the size check above has
            // failed.
            do {
                quality -= 10
                val bos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                imageBytes = bos.toByteArray()
            } while ((imageBytes.size > 350000) && (quality > 40))
        }

        // NO_WRAP leaves no line breaks in the Base64 text, so it stays a single string.
        return Base64.encodeToString(imageBytes, Base64.NO_WRAP)
    }
    companion object {

        /**
         * Toast can throw, for example when called from a thread without a Looper. Such exceptions
         * are printed and swallowed, so this call never fails for the caller.
         */
        fun showToast(context: Context?, text: String?) {
            try {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Base64.DEFAULT accepts input with or without line breaks, so strings from
         * getEncoded64ImageStringFromBitmap decode as well. Malformed Base64 makes Base64.decode
         * throw IllegalArgumentException.
         */
        fun decodeImageBase64ToBitmap(encodedImage: String?): Bitmap {
            val decodedString = Base64.decode(encodedImage, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        }

        /**
         * Returns true only when an active network exists and is connected or connecting.
         */
        fun isOnline(context: Context): Boolean {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            return !(netInfo == null || !netInfo.isConnectedOrConnecting)
            //should check null because in airplane mode it will be null
        }

        /**
         * Accepts a local part made of word characters, dots and hyphens, then one or more
         * dot-terminated domain labels and a final 2 to 4 letter suffix, ignoring case. A suffix
         * longer than four letters is rejected.
         */
        fun isEmailValid(email: String): Boolean {
            val expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$"
            val pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(email)
            return matcher.matches()
        }

        /**
         * Returns a new bitmap and leaves the source untouched, so the caller still owns both. The
         * filter flag smooths the resampling. A 90 or 270 degree angle swaps width and height.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source,
                0,
                0,
                source.width,
                source.height,
                matrix,
                true
            )
        }

        /**
         * Requires options already filled with outWidth and outHeight, as a bounds-only decode
         * provides. The divisor keeps doubling while half the image, divided by it, still meets
         * both requested sizes. Example: 4000x3000 with 500x500 requested gives halves 2000x1500.
         * At 2, 1000 and 750 both pass, so the divisor becomes 4. At 4, 1500/4 is 375, which is
         * below 500, so 4 is returned and the decode yields 1000x750.
         */
        fun calculateInSampleSize(
            options: BitmapFactory.Options,
            reqWidth: Int,
            reqHeight: Int
        ): Int {
            // Starts at 2, not 1, so the result is never below 2, even for an image already
            // smaller than requested.
            var inSampleSize = 2
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth

            if (height > reqHeight || width > reqWidth) {

                val halfHeight = height / 2
                val halfWidth = width / 2

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                    inSampleSize *= 2
                }
            }

            return inSampleSize
        }

        /**
         * Fetches a client-credentials token on a background thread and stores its access_token in
         * the profile. The method returns at once, so callers cannot wait for the token. Any
         * failure is only printed, and the previously stored token stays in place.
         */
        fun getAccessToken(context: Context?){
            val profile = SharedPreferProfile(context)
            val runnable = object : Runnable {
                override fun run() {

                    val client = OkHttpClient().newBuilder()
                        .build()
                    // A form body, as the token endpoint reads its grant_type.
                    val options = "grant_type=client_credentials&scope=api"
                    val formBody = options.toRequestBody("application/x-www-form-urlencoded".toMediaType())

                    // The identity server's address follows the "backend.url" setting when it is set.
                    val request = Request.Builder()
                        .url(System.getProperty("backend.url")?.plus("identityserver/connect/token") ?: "https://203.0.113.10/identityserver/connect/token").header("Authorization",Credentials.basic("CLIENT_ID","CLIENT_SECRET"))
                        .post(formBody)
                        .build()

                    try {
                        // execute blocks, which is why this runs inside AsyncTask.execute; a
                        // network error lands in the catch below.
                        val response = client.newCall(request).execute()
                        // Get response body
                        val gson = GsonBuilder().create()
                        // Only access_token is read from TokenResponse. A missing body makes
                        // fromJson return null, so the next line throws into the same catch.
                        val myToken = gson.fromJson(response.body?.string(), TokenResponse::class.java)
                        val token = myToken.access_token
                        // profile.token is the value UploadData, Upload_like and the non-Facebook
                        // renewal path send later.
                        profile.token = token
                    } catch (e: Exception) {
                        println(e)
                    }
                }
            }
            // AsyncTask.execute queues the runnable on AsyncTask's shared serial executor, off the
            // calling thread.
            AsyncTask.execute(runnable)
        }

        /**
         * Signs out of Facebook login, the notification topic, the stored profile and Firebase,
         * then restarts at LoginActivity. context must be an Activity, or the cast throws
         * ClassCastException.
         */
        fun logout(context: Context?) {

            LoginManager.getInstance().logOut()
            val profile = SharedPreferProfile(context)
            // Must run before resetSharedPreProfile, because the topic name is built from
            // idUsername, which the reset clears.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("fondueuser."+profile.idUsername)
            profile.resetSharedPreProfile()

            (context as Activity).finishAffinity()
            context.finish()
            FirebaseAuth.getInstance().signOut()
            // The finishing Activity can still launch LoginActivity, which becomes the only screen
            // left.
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        /**
         * Same sequence as logout, except that it does not call the Facebook LoginManager.
         */
        fun logoutLine(context: Context?) {
            val profile = SharedPreferProfile(context)
            FirebaseMessaging.getInstance().unsubscribeFromTopic("fondueuser."+profile.idUsername)
            profile.resetSharedPreProfile()

            (context as Activity).finishAffinity()
            context.finish()
            FirebaseAuth.getInstance().signOut()
            context.startActivity(Intent(context, LoginActivity::class.java))
        }

        @JvmStatic
        fun dateAgo(date: String?): String {
            val nowMillis: Long = Date().time
            var dateMillis: Long = 0
            var timeAgo: String
            val timeZone = TimeZone.getTimeZone("UTC")

            // Define the format
            val inputFormat = SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            var parsedDate: Date? = null


            try {
                try {
                    inputFormat.timeZone = timeZone
                    parsedDate = inputFormat.parse(date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // A failed parse leaves parsedDate null, and the !! throws the NullPointerException
                // caught below, so unparsable or null input yields an empty string.
                dateMillis = parsedDate!!.time
                timeAgo = DateUtils.getRelativeTimeSpanString(
                    dateMillis,
                    nowMillis,
                    DateUtils.FORMAT_ABBREV_RELATIVE.toLong()
                ).toString()
            } catch (e: java.lang.NullPointerException) {
                timeAgo = ""
            }

            return timeAgo
        }

        /**
         * Builds the time from dateLast to now as day, hour and minute labels. The seconds
         * argument has no placeholder, so seconds never appear. A zero day part and a zero hour
         * part are dropped, and a zero minute part becomes 1. For example, 45 seconds gives 1
         * minute, and 1 day 2 hours 0 minutes gives 1 day, 2 hours and 1 minute. Any exception
         * yields an empty string.
         */
        fun dateTimeDiff(dateLast: String): String {
            val millisLocale: Long = Date().time
            val timeZone = TimeZone.getTimeZone("UTC")
            val inputFormat = SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inputFormat.timeZone = timeZone
            try {
                val lastDate = inputFormat.parse(dateLast)
                val millisUTC: Long? = lastDate?.time
                val millisDiff = millisLocale - millisUTC!!
                var hms = String.format(
                    "%2d วัน %2d ชม. %2d นาที",
                    TimeUnit.MILLISECONDS.toDays(millisDiff),
                    TimeUnit.MILLISECONDS.toHours(millisDiff) % TimeUnit.DAYS.toHours(1),
                    TimeUnit.MILLISECONDS.toMinutes(millisDiff) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisDiff) % TimeUnit.MINUTES.toSeconds(1)
                )

                // Each removal checks the numeric value first. Without the check, a value such as
                // 10 would also lose its trailing "0 " part, because the text matches.
                if (TimeUnit.MILLISECONDS.toDays(millisDiff).toInt() == 0) hms = hms.replace("0 วัน", "")
                if (TimeUnit.MILLISECONDS.toHours(millisDiff).toInt().rem(
                        TimeUnit.DAYS.toHours(1).toInt()
                    ) == 0) hms = hms.replace("0 ชม.", "")
                if (TimeUnit.MILLISECONDS.toMinutes(millisDiff).toInt().rem(
                        TimeUnit.HOURS.toMinutes(1).toInt()
                    ) == 0) hms = hms.replace("0 นาที", "1 นาที")
                // Collapses the gaps left by removed parts and by the %2d padding before the final
                // trim.
                hms = hms.replace("   "," ").replace("  "," ").replace("\\s+"," ")
                return hms.trim()
            } catch (e: Exception){
            }
            return ""
        }

        /**
         * Same formatting as dateTimeDiff, but between two given timestamps. It has no catch, so a
         * ParseException reaches the caller. Example: start and end 2 hours 30 minutes apart give
         * the hour and minute parts "2 ชม. 30 นาที". The minute part is 30, not a multiple of 60,
         * so it is not replaced.
         */
        fun timeDiff(start: String, end: String): String {
            val timeZone = TimeZone.getTimeZone("UTC")
            val inputFormat = SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            inputFormat.timeZone = timeZone
            val startDate = inputFormat.parse(start)

            val startMillis: Long? = startDate?.time
            val endDate = inputFormat.parse(end)

            val endMillis: Long? = endDate?.time
            val millisDiff = endMillis!! - startMillis!!
            var hms = String.format(
                "%2d วัน %2d ชม. %2d นาที",
                TimeUnit.MILLISECONDS.toDays(millisDiff),
                TimeUnit.MILLISECONDS.toHours(millisDiff) % TimeUnit.DAYS.toHours(1),
                TimeUnit.MILLISECONDS.toMinutes(millisDiff) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(millisDiff) % TimeUnit.MINUTES.toSeconds(1)
            )

            if (TimeUnit.MILLISECONDS.toDays(millisDiff).toInt() == 0) hms = hms.replace("0 วัน", "")
            if (TimeUnit.MILLISECONDS.toHours(millisDiff).toInt().rem(
                    TimeUnit.DAYS.toHours(1).toInt()
                ) == 0) hms = hms.replace("0 ชม.", "")
            if (TimeUnit.MILLISECONDS.toMinutes(millisDiff).toInt().rem(
                    TimeUnit.HOURS.toMinutes(1).toInt()
                ) == 0) hms = hms.replace("0 นาที", "1 นาที")
            hms = hms.replace("   "," ").replace("  "," ").replace("\\s+"," ")


            return hms.trim()
        }

        /**
         * Reads the timestamp as UTC and prints day, short month name, year and 24-hour time. The
         * output format sets no zone, so it shows the device's default zone and locale. Returns an
         * empty string if parsing fails.
         */
        fun dateTimeFormat(date: String): String {
            val timeZone = TimeZone.getTimeZone("UTC")
            val inputFormat = SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val outputFormat = SimpleDateFormat("d MMM yyyy HH:mm")
            inputFormat.timeZone = timeZone
            var dates = ""
            try {
                val parsedDate = inputFormat.parse(date)
                dates = outputFormat.format(parsedDate)

            } catch (e: Exception) {

            }
            return dates
        }

        /**
         * Returns the index of idtype in the list, or the list size when it is absent. The whole
         * list is scanned, so with duplicates the last match wins. Example: with the list 4, 7, 9,
         * an idtype of 7 gives 1 and an idtype of 5 gives 3.
         */
        fun getIdProblemType(idtype: Int,id_listproblem: List<Int> ): Int {
            var k = 0
            var found = false
            for(i in id_listproblem.indices) {
                 if (idtype == id_listproblem[i]) {
                     found = true
                     k = i
                 }
            }
            if (!found) k = id_listproblem.size
            return k
        }

        /**
         * Scales by 100, rounds with Math.round and scales back, so 1.236 becomes 123.6, then 124,
         * then 1.24.
         */
        fun round(value: Double, places: Int): Double {
            return Math.round(value * 100.0) / 100.0
        }
        /**
         * Logs in with the Facebook access token or with the stored username and password. A 201
         * response sends the like using the stored profile.token. A 401 or 403 response registers
         * the account through getToken, stores the returned token and runs this whole method
         * again. Every other status code and every failure is ignored.
         */
        fun like_msg(context: Context?, id: Int) {
            val profile = SharedPreferProfile(context)
            val auth = GetToken()
            val call: Call<TokenApi>
            if (profile.typeLogin == "facebook") {
                // Requires a current Facebook session: getCurrentAccessToken returns null without
                // one, and the .token read then throws.
                val accessToken = AccessToken.getCurrentAccessToken()
                auth.setAccessToken(accessToken.token)
                val httpManager = HttpManagerNeo.getInstance()
                call = httpManager.service.getToken(auth)
            } else {
                val login = Login()
                login.setUsername(profile.username)
                login.setPassword(profile.password)
                val httpManager = HttpManagerNeo.getInstance()
                call = httpManager.service.getTokenUsername(login)
            }
            call.enqueue(object : Callback<TokenApi> {
                override fun onResponse(call: Call<TokenApi>, response: Response<TokenApi>) {
                    when (response.code()) {
                        // Token rejected: request a new one, then retry
                        401, 403 -> {
                            val account = TokenApi()
                            if (profile.typeLogin == "facebook") {
                                account.setProvider("Facebook")
                                account.setIdUsername(profile.email)
                                account.setToken(AccessToken.getCurrentAccessToken().token)
                                account.setName(profile.nameProfile)
                                account.setImage(profile.profilePicUrl)

                            } else {
                                account.setProvider("Awesome")
                                account.setIdUsername(profile.username)
                                account.setToken(profile.token)
                                account.setName(profile.username)
                            }

                            // Uses the same getToken service method as the Facebook login, but
                            // sends the account details built above.
                            val renewCall = HttpManagerNeo.getInstance().service.getToken(account)
                            renewCall.enqueue(object : Callback<TokenApi> {
                                override fun onResponse(call: Call<TokenApi>,response: Response<TokenApi>) {
                                    if (response.code() != 200) {
                                        // Retrofit delivers this callback on the main thread, so
                                        // the Handler posts there. The toast with the status code
                                        // appears 2000 ms later.
                                        Handler().postDelayed({
                                            Toast.makeText(MyStateApp.getContext(), "response in like_msg = ${response.code()}",Toast.LENGTH_SHORT).show()
                                        }, 2000)
                                        return
                                    }
                                    // When the body is null, no token is stored, but the retry
                                    // below still runs.
                                    response.body()?.let { profile.setToken(it.token) }
                                    like_msg(MyStateApp.getContext(), id)
                                }

                                override fun onFailure(call: Call<TokenApi>, t: Throwable) {

                                }
                            })
                        }
                        // Only 201 leads to the like request. A 200 or any other code stops the
                        // flow here.
                        201 -> UploadData(profile.token, id, profile.idUsername)
                    }
                }

                override fun onFailure(call: Call<TokenApi>, t: Throwable) {
                }
            })

        }

        /**
         * Sends the like with a Bearer header built from the given token. The response and any
         * failure are both ignored.
         */
        private fun UploadData(tokenApi: String,id:Int,idUsername:String) {
            val auth = "Bearer $tokenApi"
            val call = HttpManager.getInstance().service.like(auth,id)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {


                }
            })
        }

        /**
         * Follows the same login, renewal and retry flow as like_msg, but ends in Upload_like,
         * which calls the like_sub endpoint instead of like.
         */
        fun like_msg_sub(context: Context?, id: Int) {
            val profile = SharedPreferProfile(context)
            val auth = GetToken()
            val call: Call<TokenApi>
            if (profile.typeLogin == "facebook") {
                val accessToken = AccessToken.getCurrentAccessToken()
                auth.setAccessToken(accessToken.token)
                val httpManager = HttpManagerNeo.getInstance()
                call = httpManager.service.getToken(auth)
            } else {
                val login = Login()
                login.setUsername(profile.username)
                login.setPassword(profile.password)
                val httpManager = HttpManagerNeo.getInstance()
                call = httpManager.service.getTokenUsername(login)
            }
            call.enqueue(object : Callback<TokenApi> {
                override fun onResponse(call: Call<TokenApi>, response: Response<TokenApi>) {
                    when (response.code()) {
                        // Token rejected: request a new one, then retry
                        401, 403 -> {
                            val account = TokenApi()
                            if (profile.typeLogin == "facebook") {
                                account.setProvider("Facebook")
                                account.setIdUsername(profile.email)
                                account.setToken(AccessToken.getCurrentAccessToken().token)
                                account.setName(profile.nameProfile);account.setImage(profile.profilePicUrl)
                            } else {
                                account.setProvider("Awesome")
                                account.setIdUsername(profile.username)
                                account.setToken(profile.token)
                                account.setName(profile.username)
                            }

                            val renewCall = HttpManagerNeo.getInstance().service.getToken(account)
                            renewCall.enqueue(object : Callback<TokenApi> {
                                override fun onResponse(call: Call<TokenApi>, response: Response<TokenApi>) {

                                    if (response.code() != 200) {
                                        Handler().postDelayed({
                                            Toast.makeText(MyStateApp.getContext(), "response in like_msg = ${response.code()}",Toast.LENGTH_SHORT).show()
                                        }, 2000)
                                        return
                                    }
                                     // As in like_msg, a null body leaves the stored token
                                     // unchanged, and the retry still runs.
                                     response.body()?.let {profile.setToken(it.token) }
                                    like_msg_sub(MyStateApp.getContext(),id)
                                }

                                override fun onFailure(call: Call<TokenApi>, t: Throwable) {
                                }
                            })
                        }
                        201 -> Upload_like(profile.token,id,profile.idUsername)
                    }
                }

                override fun onFailure(call: Call<TokenApi>, t: Throwable) {
                }
            })
        }

        /**
         * Sends the like_sub request with a Bearer header. Its result is ignored.
         */
        private fun Upload_like(tokenApi:String, id:Int, idUsername:String) {
            val auth = "Bearer $tokenApi"

            val call = HttpManager.getInstance().service.like_sub(auth,id)
            call.enqueue(object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                }
                override fun onFailure(call: Call<Void>, t: Throwable) {
                }
            })
        }


        @JvmStatic
        fun createNotiID(): Int {
            val date = Date()
            val dateFormat = SimpleDateFormat("ddHHmmss",Locale.US)
            val sDate = dateFormat.format(date)
            return sDate.toInt()
        }

        @SuppressLint("NewApi")
        fun getRealPathFromURI_API19(context: Context, uri: Uri?): String {
            val wholeID = DocumentsContract.getDocumentId(uri)

            // Split at colon, use second item in the array
            val id = wholeID.split(":".toRegex()).toTypedArray()[1]

            val column = arrayOf(MediaStore.Images.Media.DATA)

            // where id is equal to
            val sel = MediaStore.Images.Media._ID + "=?"

            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, arrayOf(id), null
            )!!

            val columnIndex = cursor.getColumnIndex(column[0])

            var filePath = ""
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex)
            }
            cursor.close()
            return filePath
        }

        @SuppressLint("NewApi")
        fun getRealPathFromURI_API11to18(context: Context?, contentUri: Uri?): String? {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val result: String?

            val cursorLoader = CursorLoader(context!!, contentUri!!, proj, null, null, null)
            val cursor = cursorLoader.loadInBackground()

            if (cursor != null) {
                val column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                result = cursor.getString(column_index)
            } else {
                result = null
            }
            return result
        }

        /**
         * Queries the DATA column of the given content URI. Any failure returns an empty string,
         * whether from a null URI, a missing column or an empty cursor, where getString throws
         * after moveToFirst fails. The finally block closes the cursor in every case.
         */
        fun getRealPathFromURI(context: Context, contentUri: Uri?): String {
            var cursor: Cursor? = null
            var result: String=""
            try {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
                val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                result = cursor.getString(column_index)
            }catch (e: Exception){
                result=""
            } finally {
                cursor?.close()
            }
            return result
        }

         /**
          * Converts an amount to minutes: the hour label multiplies by 60, so 2 becomes 120, and
          * the minute label keeps the value. Any other unit gives 0. A non-numeric amount makes
          * toInt throw NumberFormatException.
          */
         fun getSumTime(amount:String, unit:String):Int{
            var sum=0
            if(unit=="ชั่วโมง"){
                sum = (amount.toInt() )*60
            }
            if(unit=="นาที"){
                sum = amount.toInt()
            }

            return sum
        }

        /**
         * expireToken is a Unix time in seconds, as a string. When fewer than 432000 seconds (5
         * days) remain, including an already expired token, the stored JWT is sent for refresh.
         * For example, expiry 300000 seconds away triggers a refresh, while 500000 seconds does
         * not.
         */
        fun refreshToken(context: Context?, expireToken:String){
            val unixTime = System.currentTimeMillis() / 1000L

            if(expireToken.toLong()-unixTime < 5*24*60*60){
                val profile = SharedPreferProfile(context)
                val reToken = ReToken()
                reToken.token = profile.tokenJwt
                val httpManager = HttpManagerNeo.getInstance()
                val call: Call<TokenApi> = httpManager.service.getRefreshToken(reToken)
                call.enqueue(object : Callback<TokenApi> {
                    override fun onResponse(call: Call<TokenApi>, response: Response<TokenApi>) {
                        // The toast shows for any HTTP response. On error codes the body is null,
                        // so nothing is stored.
                        Toast.makeText(context,"Update token",Toast.LENGTH_LONG).show()
                        response.body()?.let {
                            profile.setTokenJwt(it.token)
                            // The exp claim is read from the decoded payload as JSON and stored as
                            // text, the same form refreshToken takes as expireToken.
                            profile.setTimeTokenJwt(JSONObject(Jwt.decoded(it.token)).getString("exp"))
                        }
                    }
                    override fun onFailure(call: Call<TokenApi>, t: Throwable) {
                    }
                })
            }
        }

    }

    /**
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread. The dialog is dismissed after time milliseconds.
     */
    fun timerDelayRemoveDialog(time: Long, d: Dialog) {
        Handler().postDelayed({ d.dismiss() }, time)
    }
}
