/*
 * Sets the backend.url property before any activity is built, so the HTTP managers the screens
 * create point at the BackendStub. Each step builds the activity that the current intent names,
 * then idles the main looper while waiting for the next activity that screen starts. The walk ends
 * when no activity is started in time or after ten screens, and each screen is drawn from its
 * decor view into a PNG.
 */
package com.brisator.traffyreport

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.backend.BackendStub
import java.io.File

/**
 * The README's start command (mvn test -Dtest=AppStart), not a test: starts the backend stand-in on 127.0.0.1,
 * points the app at it, launches the manifest's MAIN/LAUNCHER activity as a phone's launcher would, follows the
 * screens the app opens and saves a picture of each under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // Uses the start.port system property, or 0 when it is not set.
        val backend = BackendStub.start(Integer.getInteger("start.port", 0))
        System.setProperty("backend.url", backend.url())
        println("backend stand-in at " + backend.url())
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws unless exactly one activity answers the launcher intent.
        val info = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        var intent: Intent? = launcher.setClassName(info.packageName, info.name)
        val dir = File("target/screens").apply { mkdirs() }
        var n = 0
        while (intent != null && n < 10) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // Cleared so the inner loop only stops for an activity started by this screen.
            intent = null
            val end = System.currentTimeMillis() + 5_000
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // After the first screen, a started activity is taken only during the first second
                // (now + 4 000 < end means now < start + 1 000). Past that, the screen idles until
                // the five seconds end and the walk stops. The first screen is followed whenever
                // it starts an activity within its five seconds.
                if (n == 0 || System.currentTimeMillis() + 4_000 < end) intent = shadowOf(app).nextStartedActivity
                Thread.sleep(50)
            }
            // ++n runs first, so the first file is named 01- followed by the activity's simple
            // name.
            save(activity, File(dir, "%02d-%s.png".format(++n, type.simpleName)))
        }
        backend.stop()
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        // The qualifiers give 360×640 dp at xhdpi, two pixels per dp, so a decor view that fills
        // the window gives a 720×1280 bitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
