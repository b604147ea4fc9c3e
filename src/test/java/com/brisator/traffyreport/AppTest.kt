package com.brisator.traffyreport

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.karumi.dexter.Dexter
import com.karumi.dexter.DexterActivity
import com.linecorp.linesdk.widget.LoginButton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stub.backend.BackendStub
import java.nio.file.Files
import java.nio.file.Path

/** Base of the tests: one backend stand-in per JVM, reset before each test, and the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val backend: BackendStub by lazy {
            BackendStub.start(0).also { System.setProperty("backend.url", it.url()) }
        }

        /** The phone's storage, one for every test of the JVM (FileProvider keeps the roots it first finds). */
        val phoneStorage: Path by lazy { Files.createTempDirectory("phone-storage") }
    }

    val context: Context get() = RuntimeEnvironment.getApplication()
    val profile: SharedPreferProfile get() = SharedPreferProfile(context)

    @Before
    fun resetBackend() {
        backend.reset()
        ShadowEnvironment.setExternalStorageDirectory(phoneStorage)
        ShadowEnvironment.setExternalStoragePublicDirectory(phoneStorage)
        // This clears the LINE account a previous signIn set.
        LoginButton.setAccount(null, null, null)
        // Dexter keeps its request in a static; a request another test left open would make the next check fail
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until the condition holds, while the app's calls to the backend come back. */
    fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        // Each wait fails the test after 15 s; the looper is idled between checks so queued
        // callbacks run.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The next activity that the app started, waiting for it. */
    fun nextStarted(): Intent {
        var next: Intent? = null
        waitUntil("an activity to start") {
            // Each poll takes the intent off the queue, so the intent returned is consumed.
            next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** The next started activity of the class, skipping the others the app starts meanwhile. */
    fun started(type: Class<*>): Intent {
        var found: Intent? = null
        waitUntil(type.simpleName + " to start") {
            // Started intents of other classes are consumed and dropped while searching.
            var next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            while (next != null && found == null) {
                if (next.component?.className == type.name) found = next
                else next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            }
            found != null
        }
        return found!!
    }

    /** Runs the main looper for half a second, long enough for the backend's answers to the app to have come. */
    fun settle() {
        val end = System.currentTimeMillis() + 500
        // This waits by wall-clock time while still idling the looper, so backend callbacks are
        // delivered.
        waitUntil { System.currentTimeMillis() > end }
    }

    /** The view of a row's holder bound again to another position, as a list does with a row that scrolls off. */
    @Suppress("UNCHECKED_CAST")
    fun rebind(list: RecyclerView, from: Int, to: Int): View {
        // The holder must already be laid out at position from, or the !! fails.
        val holder = list.findViewHolderForAdapterPosition(from)!!
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, to)
        return holder.itemView
    }

    /** A call to the backend's own HTTP API as the user (to set up what a test needs); its JSON answer. */
    fun api(user: Int, method: String, path: String, body: String? = null): JsonObject {
        val request = Request.Builder().url(backend.url() + path)
            .header("Authorization", "Bearer " + backend.tokenFor(user, System.currentTimeMillis() / 1000 + 3600))
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { return JsonParser().parse(it.body!!.string()).asJsonObject }
    }

    /** A finger's tap at the centre of a view in the list: a row, or a view inside one. */
    fun tap(list: RecyclerView, part: View) {
        // The loop adds each ancestor's left and top until it reaches the list, giving list
        // coordinates. part must be inside list, or the parent cast fails at the root.
        var x = part.width / 2f
        var y = part.height / 2f
        var v = part
        while (v !== list) {
            x += v.left
            y += v.top
            v = v.parent as View
        }
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // One idle pass runs what the tap posted.
        waitUntil { true }
    }

    /** A user's pull on a list: the spinner starts and the screen's refresh listener runs. */
    fun pull(swipe: SwipeRefreshLayout) {
        // Setting isRefreshing does not call the listener, so the private mListener is read by
        // reflection and called the way a real pull would.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Starts the activity that the intent names, as the system would. */
    fun <A : Activity> launch(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Answers the permission request of the DexterActivity that the app started as a user who denies it for good
     * (the system asks no more then); true if the app asked again, which it could then never stop doing.
     */
    fun askedAgainAfterDenial(): Boolean {
        val dexter = launch<DexterActivity>(started(DexterActivity::class.java))
        val asked = shadowOf(dexter).lastRequestedPermission
        // Every requested permission is answered as denied.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitUntil { true }
        // Peeking leaves the intent queued for later checks.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className ==
            DexterActivity::class.java.name
    }

    /** A phone storage where no photo file can be made: DCIM/Fondue is a file, not a folder. */
    fun noRoomForPhotos() {
        val storage = Files.createTempDirectory("no-room")
        // With Fondue made as a regular file, a directory of that name cannot be created there.
        Files.createFile(Files.createDirectories(storage.resolve("DCIM")).resolve("Fondue"))
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    }

    /** True if the activity started a camera app, among every activity it started for a result. */
    fun cameraStarted(activity: Activity): Boolean =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.any { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }

    /** Signs in through LoginActivity with the LINE stand-in, as a user does; returns the backend's user id. */
    fun signIn(lineId: String = "U100", name: String = "Somchai"): Int {
        LoginButton.setAccount(lineId, name, "http://127.0.0.1/$lineId.png")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<LoginButton>(R.id.line_login_btn).performClick()
        val main = nextStarted()
        assertEquals(Main2Activity::class.java.name, main.component!!.className)
        login.finish()
        // signIn relies on the login storing the backend's user id in the profile.
        return profile.idUsername.toInt()
    }
}
