/*
 * Static helpers for rounding doubles, shrinking a profile image URL and creating an empty JPEG
 * file in a public DCIM subfolder. The methods share no state and can be called in any order.
 */
package com.brisator.traffyreport.Util

import android.os.Environment
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class KUtil {
    companion object{
        fun getRoundTo2DecimalPlaces(x: Double):Double{
            return roundTo2DecimalPlaces(x)
        }

        /**
         * BigDecimal(value) starts from the exact binary value of the double, and HALF_UP then
         * rounds to two places: 0.125 gives 0.13 and 3.14159 gives 3.14.
         */
        private fun roundTo2DecimalPlaces(value: Double): Double {
            val bd = BigDecimal(value)
            val rounded = bd.setScale(2, BigDecimal.ROUND_HALF_UP)
            return rounded.toDouble()
        }

        /**
         * Every occurrence of 600 in the URL becomes 150, wherever it appears, and a URL without
         * 600 comes back unchanged.
         */
        fun toImageProfileFacebookResize(url:String):String{
            var resized=""
            try {
                resized= url.replace("600","150")
            }catch (e:Exception){
            }
            return resized
        }

        @Throws(IOException::class)
        fun createImageFile(): File {
            // Create an image file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // createTempFile adds random digits between this prefix and the .jpg suffix, so calls
            // within the same second still get distinct files.
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir: File = File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "Fondue")
            // mkdir makes only the last folder level and its result is ignored; if the folder is
            // missing, createTempFile throws IOException.
            storageDir.mkdir()
            return File.createTempFile(
                    imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            )
        }
    }
}
