/*
 * Drives the signed-in home screen, its feed, search results, history and profile editor under
 * Robolectric, with each test seeding users, organisations and reports into the backend's store
 * before it opens any screen. Each seeded row must exist before the screen loads, since the screen
 * reads the store on start. Tests then poll the UI with waitUntil until the asynchronous loads
 * have reached the views. homeScreen grants permissions and plants a known GPS location before
 * Main2Activity is built. page waits for a fragment's view to exist before handing it out.
 */
package com.brisator.traffyreport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brisator.traffyreport.activity.HistoryMeActivity
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.PageEditUser
import com.brisator.traffyreport.activity.Page_Search_Data
import com.brisator.traffyreport.activity_report.ReportSelectTypeActivity1
import com.brisator.traffyreport.fragment.FragmentFeed
import com.brisator.traffyreport.fragment.FragmentProfile
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stub.backend.Store
import java.io.File

/** J3 home and feed, J4 search, J14 my profile: from the signed-in home screen, against the backend stand-in. */
class HomeTest : AppTest() {

    /**
     * Adds one report and returns the very object that is stored, so callers can still change it
     * afterwards (problem type, photos, organisations). Every report gets the same type 20,
     * status, timestamp, address and location, plus one photo by the same user; only the id, user
     * and comment vary.
     */
    private fun addReport(user: Int, comment: String): Store.Report {
        val store = backend.store()
        val report = Store.Report().apply {
            // Ids follow the store's size, so they rise in insertion order: with two reports
            // already stored, the next one gets 1002.
            id = 1000 + store.reports.size
            this.user = user
            this.comment = comment
            address = "Bangkok"
            status = "start"
            timestamp = "2024-05-01T10:00:00.000Z"
            problemType = 20
            lat = 13.75
            lon = 100.5
            photos.add(Store.Photo().apply { this.user = user; photo = "media/problem-20.png"; status = "start"; updatedOn = timestamp })
        }
        store.reports.add(report)
        return report
    }


    /** An organisation of which the user is the admin. */
    private fun cityHallWithAdmin(me: Int): Store.Org = Store.Org().apply {
        id = 900
        name = "City Hall"
        members.add(Store.Member().apply { user = me; role = "admin" })
        backend.store().orgs.add(this)
    }

    /** Home as sign-in opens it, on a phone that allows location, camera and storage and has a fix. */
    private fun home(intent: Intent = Intent(context, Main2Activity::class.java)): Main2Activity = homeScreen(intent).get()

    /**
     * Returns the controller rather than the activity, so a test can drive the later lifecycle
     * steps itself.
     */
    private fun homeScreen(intent: Intent = Intent(context, Main2Activity::class.java)): ActivityController<Main2Activity> {
        // Permissions are granted before the activity is built, so the checks made during setup
        // see them already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The location's 13.75 and 100.5 are the values the "first location" waits expect to find
        // in profile.lat and profile.lon, as strings.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 13.75; longitude = 100.5; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        // setup() runs the activity through create, start and resume, so home is showing when this
        // returns.
        return Robolectric.buildActivity(Main2Activity::class.java, intent).setup()
    }

    /**
     * The type is reified so that `is F` can be checked at run time and its simple name used to
     * label the wait. The wait matters: requireView throws while the fragment has no view.
     */
    private inline fun <reified F : Fragment> page(main: Main2Activity): View {
        waitUntil(F::class.java.simpleName) { main.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return main.supportFragmentManager.fragments.first { it is F }.requireView()
    }

    /**
     * Returns null instead of throwing while the row is not laid out or has no such view, so waits
     * can poll it repeatedly.
     */
    private fun rowText(list: RecyclerView, position: Int, id: Int): String? =
        list.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()

    /**
     * Seven reports by another user; the feed is expected to show five at first and all seven once
     * it has been scrolled.
     */
    @Test
    fun homeShowsTheFeedOfStoredReportsAndItsButtonStartsAReport() {
        val me = signIn()
        backend.store().user(me).phone = "0812345678"
        val other = backend.store().addUser("other", "pw", "Malee", "Dee").id
        // The reports get ids 1000 to 1006, and "report 7" is the last one added.
        for (i in 1..7) addReport(other, "report $i")

        // as the last step of a new report opens it
        val main = home(Intent(context, Main2Activity::class.java)
            .putExtra("open_MaterialDialog", "open_MaterialDialog").putExtra("DEVICE_STATE", 0))
        // Three tabs, with the first one selected. In the search test, an admin user lands on tab
        // 1 instead.
        assertEquals(3, main.findViewById<TabLayout>(R.id.tabs).tabCount)
        assertEquals(0, main.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
        // Every shown dialog is searched, not only the latest, because the welcome dialog opens
        // after this thank-you alert.
        assertTrue(ShadowDialog.getShownDialogs().any {
            it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "ขอบคุณสำหรับการแจ้งปัญหา"
        })
        // The location set in homeScreen reaches the stored profile as the strings "13.75" and
        // "100.5".
        waitUntil("the first fix") { profile.lat == "13.75" && profile.lon == "100.5" }
        waitUntil("the welcome dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.navigator_createOrg) != null }
        // The welcome dialog is counted as shown exactly once.
        assertEquals(1, profile.dialogWelcome)

        val feed = page<FragmentFeed>(main)
        val strip = feed.findViewById<RecyclerView>(R.id.problemtype_recycler_view)
        waitUntil("the problem types") { rowText(strip, 0, R.id.tv_name_problem_type) == "ทั้งหมด" }
        // The strip holds one more entry than there are stored types: the leading entry checked
        // above.
        assertEquals(backend.store().problemTypes.size + 1, strip.adapter!!.itemCount)
        val list = feed.findViewById<RecyclerView>(R.id.recycler_view)
        // The newest report, "report 7", comes first.
        waitUntil("the feed") { rowText(list, 0, R.id.tv_detail) == "report 7" }
        // Only the first page is loaded: five of the seven reports.
        assertEquals(5, list.adapter!!.itemCount)

        // the floating button: camera or gallery (the backend allows the gallery), then the camera
        waitUntil("the gallery setting") { profile.statusGallery }
        // The floating button opens a chooser dialog, and lny_ca picks the camera there.
        feed.findViewById<View>(R.id.fab2).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ca).performClick()
        // The camera choice is passed to the next screen as 1. The default of 0 makes a missing
        // extra fail this assertion.
        assertEquals(1, started(ReportSelectTypeActivity1::class.java).getIntExtra("CameraOrGallery", 0))

        // scrolled to its end, the feed asks for more
        list.scrollToPosition(4)
        // Showing the last of the five rows makes the feed load the remaining two, so 5 + 2 = 7.
        waitUntil("the next page") { list.adapter!!.itemCount == 7 }
    }

    @Test
    fun homeListensToTheLocationOnceAndStopsWhenLeft() {
        val me = signIn()
        backend.store().user(me).phone = "0812345678"
        val home = homeScreen()
        waitUntil("the first fix") { profile.lat == "13.75" }
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        // The number of listeners after the first location is the baseline. Asking again from the
        // dialog must not add another listener.
        val listening = locations.locationUpdateListeners.size
        // the welcome dialog's button asks for the location again
        waitUntil("the welcome dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.navigator_createOrg) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.navigator_createOrg).performClick()
        // An always-true wait, so the count below is taken only after one pass of waitUntil.
        waitUntil { true }
        assertEquals(listening, locations.locationUpdateListeners.size)
        // Once the activity has been taken through pause, stop and destroy, no location listener
        // may remain.
        home.pause().stop().destroy()
        assertTrue(locations.locationUpdateListeners.isEmpty())
    }

    @Test
    fun permissionsDeniedForGoodAreNotAskedAgain() {
        signIn()
        // a phone that has allowed nothing yet: home asks for the location
        val main = launch<Main2Activity>(Intent(context, Main2Activity::class.java))
        assertFalse(askedAgainAfterDenial())
        val feed = page<FragmentFeed>(main)
        waitUntil("the gallery setting") { profile.statusGallery }
        // Both the camera and the gallery choice are tried, first from the feed's button and then
        // from the profile photo, and neither may ask again.
        for (source in listOf(R.id.lny_ca, R.id.lny_ga)) {
            feed.findViewById<View>(R.id.fab2).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
            assertFalse(askedAgainAfterDenial())
        }
        val edit = launch<PageEditUser>(Intent(context, PageEditUser::class.java))
        for (source in listOf(R.id.lny_ca, R.id.lny_ga)) {
            edit.findViewById<View>(R.id.img_edit_profile).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(source).performClick()
            assertFalse(askedAgainAfterDenial())
        }
    }

    @Test
    fun theFeedsThirdTabLoadsNothingAndStopsItsSpinner() {
        signIn()
        val feed = page<FragmentFeed>(home())
        // Right after the third tab is tapped, the spinner must already be off, because nothing is
        // loaded there.
        feed.findViewById<View>(R.id.tab3_3).performClick()
        assertFalse(feed.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing)
    }

    @Test
    fun tappingAProblemTypeListsOnlyItsReports() {
        val me = signIn()
        addReport(me, "pothole")
        // The type is changed after the report was stored; this still reaches the screen because
        // the store holds this same object.
        addReport(me, "broken footpath").problemType = 21
        val feed = page<FragmentFeed>(home())
        val strip = feed.findViewById<RecyclerView>(R.id.problemtype_recycler_view)
        val list = feed.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the feed") { list.adapter!!.itemCount == 2 }
        // Position 2 appears only once the leading entry and both stored types have been bound.
        waitUntil("the problem types") { strip.findViewHolderForAdapterPosition(2) != null }

        tap(strip, strip.findViewHolderForAdapterPosition(2)!!.itemView) // after "ทั้งหมด", the stored types in order: 20, then 21
        // Only the report of type 21 remains, and the load has ended with the spinner stopped.
        waitUntil("the chosen type") { list.adapter!!.itemCount == 1 && rowText(list, 0, R.id.tv_detail) == "broken footpath" }
        assertFalse(feed.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing)
        // Position 0, the leading entry, shows both reports again.
        tap(strip, strip.findViewHolderForAdapterPosition(0)!!.itemView)
        waitUntil("every type") { list.adapter!!.itemCount == 2 }
    }

    @Test
    fun expiredTokenLogsOut() {
        val me = signIn()
        // One minute before now, in epoch seconds.
        val past = System.currentTimeMillis() / 1000 - 60
        // Both the token and its stored expiry lie in the past, so opening home must lead to
        // LoginActivity and clear both values.
        profile.tokenJwt = backend.tokenFor(me, past)
        profile.timeTokenJwt = past.toString()
        home()
        started(LoginActivity::class.java)
        assertNull(profile.tokenJwt)
        assertNull(profile.timeTokenJwt)
    }

    @Test
    fun searchFromHomeListsTheMatchingReportsWithTheirCount() {
        val me = signIn()
        // an admin: home opens on the organisations tab, which hides the search box
        cityHallWithAdmin(me)
        val other = backend.store().addUser("other", "pw", "Malee", "Dee").id
        addReport(other, "broken lamp on Soi 5")
        addReport(other, "flooded road")
        addReport(me, "another broken lamp")
        val main = home()
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // Because the user admins City Hall, home selects tab 1. The search box stays hidden until
        // tab 0 is selected.
        waitUntil("the organisations tab") { tabs.selectedTabPosition == 1 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.lny_search).visibility)
        tabs.getTabAt(0)!!.select()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.lny_search).visibility)

        val box = main.findViewById<EditText>(R.id.et_search)
        box.setText("lamp")
        // The search action on the keyboard starts Page_Search_Data. That intent is then launched,
        // so the results screen actually runs.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = launch<Page_Search_Data>(started(Page_Search_Data::class.java))
        val list = search.findViewById<RecyclerView>(R.id.recycler_view_item_page_search)
        // Two of the three reports contain "lamp", and the newest one, mine, is listed first.
        waitUntil("the results") { rowText(list, 0, R.id.tv_detail) == "another broken lamp" }
        assertEquals(2, list.adapter!!.itemCount)
        // The header repeats the result count, 2.
        assertEquals("ผลลัพธ์ในการค้นหา 2 รายการ", search.findViewById<TextView>(R.id.result_search).text.toString())
    }

    @Test
    fun aSearchRowReusedForAReportWithNoPhotoNoAvatarAndNoneOfMyOrganisationsShowsThatOne() {
        val me = signIn()
        val cityHall = cityHallWithAdmin(me)
        val bare = backend.store().addUser("bare", "pw", "No", "Avatar").apply { gravatar = null }
        addReport(bare.id, "lamp with no photo").photos.clear()
        // My report is sent to City Hall, which gives it an organisation name, while the bare
        // report has none.
        addReport(me, "lamp at City Hall").reportedTos.add(cityHall.id)
        val search = launch<Page_Search_Data>(Intent(context, Page_Search_Data::class.java).putExtra("namedata", "lamp"))
        val list = search.findViewById<RecyclerView>(R.id.recycler_view_item_page_search)
        waitUntil("both results, the newest first") { list.adapter!!.itemCount == 2 && rowText(list, 0, R.id.tv_detail) == "lamp at City Hall" }
        // Reuses the row view built for the City Hall report to show the bare one, as a recycled
        // row would. Anything left over from the first binding must be replaced.
        val row = rebind(list, 0, 1)
        settle()
        // The avatar falls back to the nouserimage2 drawable.
        assertEquals(R.drawable.nouserimage2, shadowOf(row.findViewById<ImageView>(R.id.img_profile).drawable).createdFromResId)
        // The bare report belongs to none of my organisations, so tapping its organisation name
        // must not start a screen.
        row.findViewById<View>(R.id.tv_name_org).performClick()
        settle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun searchWithNoMatchSaysNothingWasFound() {
        signIn()
        addReport(backend.store().addUser("other", "pw", "Malee", "Dee").id, "flooded road")
        val search = launch<Page_Search_Data>(Intent(context, Page_Search_Data::class.java).putExtra("namedata", "lamp"))
        val result = search.findViewById<TextView>(R.id.result_search)
        // With no match, the header shows the not-found text and the list stays empty.
        waitUntil("the answer") { result.text.toString() == "ไม่พบข้อมูลที่ค้นหา" }
        assertEquals(0, search.findViewById<RecyclerView>(R.id.recycler_view_item_page_search).adapter!!.itemCount)
    }

    @Test
    fun myProfileIsShownEditedAndStoredAndLogOutReturnsToSignIn() {
        val me = signIn()
        val other = backend.store().addUser("other", "pw", "Malee", "Dee").id
        addReport(me, "my pothole")
        addReport(other, "not mine")
        addReport(me, "my lamp")
        val main = home()
        // Tab 2 is the profile page. It shows the signed-in user's name with the "@line" suffix.
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val mine = page<FragmentProfile>(main)
        waitUntil("my profile") { mine.findViewById<TextView>(R.id.tv_name_me).text.toString() == "Somchai @line" }

        // my reports only
        mine.findViewById<View>(R.id.btn_history_me).performClick()
        // The history lists only my two reports, the newest ("my lamp") first, and leaves out the
        // other user's report.
        val history = launch<HistoryMeActivity>(started(HistoryMeActivity::class.java))
        val rows = history.findViewById<RecyclerView>(R.id.mRecyclerViewHistoryME)
        waitUntil("my reports") { rowText(rows, 0, R.id.tv_detail) == "my lamp" }
        assertEquals(2, rows.adapter!!.itemCount)

        // names, phone and a photo from the gallery
        mine.findViewById<View>(R.id.btn_edit_profile).performClick()
        val edit = launch<PageEditUser>(started(PageEditUser::class.java))
        waitUntil("the form") { edit.findViewById<EditText>(R.id.edt_first_name).text.toString() == "Somchai" }
        edit.findViewById<EditText>(R.id.edt_first_name).setText("Somsak")
        edit.findViewById<EditText>(R.id.edt_last_name).setText("Jaidee")
        edit.findViewById<EditText>(R.id.edt_phone).setText("0812345678")
        edit.findViewById<View>(R.id.img_edit_profile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ga).performClick()
        var pick: Intent? = null
        // The pick intent is captured inside the wait so it can be checked and then answered.
        waitUntil("the gallery") { pick = shadowOf(edit).nextStartedActivityForResult?.intent; pick != null }
        assertEquals(Intent.ACTION_PICK, pick!!.action)
        val photo = File(context.cacheDir, "me.png")
        // A real 8×8 PNG is written to the cache, so the returned Uri points to a readable image.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Sending stores the names, phone and photo in the backend and starts Main2Activity again.
        edit.findViewById<View>(R.id.btn_send).performClick()

        val again = launch<Main2Activity>(started(Main2Activity::class.java))
        val user = backend.store().user(me)
        assertEquals(listOf("Somsak", "Jaidee", "0812345678"), listOf(user.firstName, user.lastName, user.phone))
        assertNotNull(user.photo)
        again.findViewById<TabLayout>(R.id.tabs).getTabAt(2)!!.select()
        val shown = page<FragmentProfile>(again)
        waitUntil("the new name") { shown.findViewById<TextView>(R.id.tv_name_me).text.toString() == "Somsak Jaidee" }
        assertEquals("0812345678", shown.findViewById<TextView>(R.id.tv_phone_me).text.toString())

        // Logging out opens LoginActivity and clears both the token and its expiry.
        shown.findViewById<View>(R.id.btn_logout).performClick()
        started(LoginActivity::class.java)
        assertNull(profile.tokenJwt)
        assertNull(profile.timeTokenJwt)
    }

    @Test
    fun profileTheBackendCannotLoadOrRefusesKeepsTheForm() {
        signIn()
        val token = profile.tokenJwt
        // not loaded: send sends nothing and closes its spinner
        profile.tokenJwt = "not-a-token"
        val unloaded = launch<PageEditUser>(Intent(context, PageEditUser::class.java))
        waitUntil("the load to fail") { !ShadowDialog.getLatestDialog().isShowing }
        unloaded.findViewById<EditText>(R.id.edt_first_name).setText("Somchai")
        unloaded.findViewById<EditText>(R.id.edt_phone).setText("0812345678")
        unloaded.findViewById<View>(R.id.btn_send).performClick()
        // Sending a form that never loaded sends nothing and leaves no dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // loaded, then refused (the sign-in is no longer valid): the form stays
        profile.tokenJwt = token
        val edit = launch<PageEditUser>(Intent(context, PageEditUser::class.java))
        waitUntil("the form") { edit.findViewById<EditText>(R.id.edt_first_name).text.toString() == "Somchai" }
        // The token is broken only after the form has loaded, so it is the send itself that gets
        // refused.
        profile.tokenJwt = "not-a-token"
        edit.findViewById<EditText>(R.id.edt_phone).setText("0812345678")
        edit.findViewById<View>(R.id.btn_send).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "ติดต่อข้อมูลไม่ได้" }
        // After the refusal, the editor stays open and its progress dialog is closed.
        assertFalse(edit.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun cameraWithNoFileForItsPhotoOrAnsweringAfterTheProfileScreenWasRebuiltIsLeftAside() {
        signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        noRoomForPhotos()
        val noRoom = launch<PageEditUser>(Intent(context, PageEditUser::class.java))
        noRoom.findViewById<View>(R.id.img_edit_profile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ca).performClick()
        settle()
        // With no room for the photo file, the camera is never started.
        assertFalse(cameraStarted(noRoom))
        // Storage with a DCIM folder is restored, so the camera can get a file for its photo.
        ShadowEnvironment.setExternalStoragePublicDirectory(phoneStorage)
        phoneStorage.resolve("DCIM").toFile().mkdirs()
        // The controller is kept so the activity can be recreated while the camera is open.
        val screen = Robolectric.buildActivity(PageEditUser::class.java, Intent(context, PageEditUser::class.java)).setup()
        screen.get().findViewById<View>(R.id.img_edit_profile).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ca).performClick()
        var camera: Intent? = null
        waitUntil("the camera") { camera = shadowOf(screen.get()).nextStartedActivityForResult?.intent; camera != null }
        // the phone turned while the camera was open
        screen.recreate()
        // The camera's answer, with null data, reaches the rebuilt activity, which must not
        // finish.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null)
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun phoneOfTheWrongLengthIsNotSent() {
        val me = signIn()
        val edit = launch<PageEditUser>(Intent(context, PageEditUser::class.java))
        waitUntil("the form") { edit.findViewById<EditText>(R.id.edt_first_name).text.toString() == "Somchai" }
        // Eight digits, where the accepted number elsewhere in these tests has ten.
        edit.findViewById<EditText>(R.id.edt_phone).setText("08123456")
        edit.findViewById<View>(R.id.btn_send).performClick()
        assertEquals("กรุณาระบุเบอร์โทรศัพท์ให้ถูกต้อง", ShadowToast.getTextOfLatestToast())
        waitUntil { true }
        // Nothing is stored and no screen is started.
        assertNull(backend.store().user(me).phone)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
