/*
 * Shows a single image from a URL at full screen, where it can be zoomed, and saves a copy to
 * shared storage on request. onCreate loads the url extra into a PhotoView with Glide and hides
 * the loading bar whether the load succeeds or fails. The save button passes that same url to
 * downloadImage, which first checks write permission, then loads the image again as a bitmap.
 * saveImage writes that bitmap as a JPEG into a folder under DCIM, and galleryAddPic asks the
 * media scanner to index the new file.
 */
package com.brisator.traffyreport.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.brisator.traffyreport.R

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ZoomPicActivity : AppCompatActivity() {
    private var url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom_pic)
        supportActionBar!!.hide()
        // Window.statusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(baseContext, R.color.common_google_signin_btn_text_dark_focused)
        }
        val bundle = intent.extras
        if (bundle != null) {
            url = bundle.getString("url")
            Glide.with(this)
                    .load(url)
                    .listener(object : RequestListener<Drawable?> {
                        // Returning false lets Glide go on and show the error drawable, so this
                        // listener only hides the loading bar.
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                            val pgLoading: ProgressBar = findViewById(R.id.pg_loadingZoomPic)
                            pgLoading.visibility = View.GONE
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            val pgLoading: ProgressBar = findViewById(R.id.pg_loadingZoomPic)
                            pgLoading.visibility = View.GONE
                            return false
                        }
                    }).apply(RequestOptions().error(R.drawable.no_image_placeholder)).into(findViewById<PhotoView>(R.id.img_zoom_view))
        }
        val imgDownload: ImageView = findViewById(R.id.img_save_img)
        imgDownload.setOnClickListener(View.OnClickListener {
            // Needs the url extra. Without extras, url stays null and the !! throws on tap.
            downloadImage(url!!)
        })
    }

    private fun downloadImage(url: String) {
        // When permission is missing, the request is shown and this tap saves nothing; a later tap
        // after granting does the save.
        if (!verifyPermissions()) return

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The name is "JPEG_", then a timestamp to the second, then "_". createTempFile later adds
        // a random part and ".jpg", so two saves within the same second still get distinct files.
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Fondue")
        // mkdir creates only the last folder and its result is ignored here, because saveImage
        // checks again before writing.
        storageDir.mkdir()

        //Glide start downloading the image in background.

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // asBitmap gives a bitmap for any image, an animated one included.
                        Toast.makeText(applicationContext, "Saving Image...", Toast.LENGTH_SHORT).show()
                        saveImage(resource, storageDir, imageFileName)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Toast.makeText(applicationContext, "Failed to Download Image! Please try again later.", Toast.LENGTH_SHORT).show()
                    }

                    // The bitmap is used at once in onResourceReady and not kept, so there is
                    // nothing to release when the target is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
    }

    private fun saveImage(image: Bitmap, storageDir: File, imageFileName: String) {
        var successDirCreated = true
        if (!storageDir.exists()) {
            successDirCreated = storageDir.mkdir()
        }
        if (successDirCreated) {
            // Runs on the main thread from the Glide callback, so the file write and compression
            // happen on the UI thread.
            val imageFile = File.createTempFile(imageFileName, ".jpg", storageDir)
            val savedImagePath = imageFile.absolutePath
            try {
                val fOut: OutputStream = FileOutputStream(imageFile)
                // Quality 100 is the highest JPEG quality setting, which gives the least loss and
                // the largest file.
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut.close()
                Toast.makeText(applicationContext, "Image Saved!", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Error while saving image!", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
            // Add the image to the system gallery
            galleryAddPic(savedImagePath)
        } else {
            Toast.makeText(this, "Failed to make folder!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks if the app has permission to write to device storage
     *
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     */
    private fun verifyPermissions(): Boolean {
        // Check if we have write permission
        val permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1
            );
            // Returns false while the permission prompt is still open, so the caller stops without
            // waiting for the answer.
            return false
        }
        return true
    }

    private fun galleryAddPic(imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imagePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        this.sendBroadcast(mediaScanIntent)
    }
}
