/*
 * Walks the report flow end to end against the backend that AppTest provides. startStep1 grants
 * permissions, fakes the location and the geocoder, launches step 1 and answers its camera or
 * gallery request with a real JPEG. toStep3 carries that photo through the type, organisation and
 * custom-type screens. Each test then sends, reads back backend.store(), and opens the feed,
 * detail, zoom or comment screens. Screens are handed on by taking the intent an activity started
 * and launching it explicitly, and asynchronous loads are awaited with waitUntil.
 * PlaceGeocoder.places is static and shared by every Geocoder, which is why the @Before method
 * clears it.
 */
package com.brisator.traffyreport

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.brisator.traffyreport.activity.CommentReportActivity
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.ShowText
import com.brisator.traffyreport.activity.ZoomPicActivity
import com.brisator.traffyreport.activity_report.ReportSelectCustomTypeActivity3
import com.brisator.traffyreport.activity_report.ReportSelectOrgActivity2
import com.brisator.traffyreport.activity_report.ReportSelectTypeActivity1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import java.util.Locale
import javax.imageio.ImageIO

/** J6 (new report, from the feed's button through steps 1-3) and J5 (one report: detail and comments). */
@Config(shadows = [ReportTest.PlaceGeocoder::class])
class ReportTest : AppTest() {

    /** Android's Geocoder answering as its geocoding service would, with the places a test puts (every instance). */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * The list is kept in the companion so that every shadow instance Robolectric makes reads
         * what the test set. It outlives a single test, hence the reset in phone().
         */
        companion object {
            var places: List<Address> = emptyList()
        }

        /**
         * The coordinates are ignored: any location resolves to the stored places, capped at
         * maxResults. With the empty list that startStep1(located = false) leaves, the screen gets
         * no address at all.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = places.take(maxResults)
    }

    /** No place known yet. */
    @Before
    fun phone() {
        PlaceGeocoder.places = emptyList()
    }

    /**
     * These are the one place every test uses: the faked GPS fix, the EXIF of gallery photos, the
     * organisations' centres and the coordinates of reports posted directly.
     */
    private val lat = 13.7563
    private val lon = 100.5018


    /** An organisation made through the backend's API by its own admin: centre, radius and one custom type. */
    private fun createOrg(name: String, customType: String, problemType: Int): Int {
        // The admin's login is "admin-" plus the organisation name, which later tests look up
        // through backend.store().user to act as that admin. The returned value is the id from the
        // API's answer, and the single custom type is bound to problemType alone.
        val admin = backend.store().addUser("admin-$name", "pw", "Admin", name)
        return api(admin.id, "POST", "v1/fondue-org/", """{"name":"$name","lat":$lat,"lon":$lon,"radius_km":2,
            "privacy":"all","problem_types":[{"name":"$customType","problem_types":[$problemType]}]}""").get("id").asInt
    }


    /** A user's tap on a row of the list, or on one of its views. */
    private fun tap(list: RecyclerView, position: Int, on: Int = 0) =
        list.layoutManager!!.findViewByPosition(position)!!.let { tap(list, if (on == 0) it else it.findViewById(on)) }

    /** The view and every view inside it. */
    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        // The walk is depth first, with parents before children. The sequence is lazy, so first
        // and any stop at the first match without visiting the rest of the tree.
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * Step 1 started as the feed's button starts it, with the camera (the phone at the place, if located) or the
     * gallery (a photo taken at the place); the camera or gallery app answers with a photo it made.
     */
    private fun startStep1(gallery: Boolean = false, located: Boolean = true, width: Int = 64): ReportSelectTypeActivity1 {
        // Permissions are granted up front so that step 1 never raises a permission prompt the
        // test would have to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        if (located) {
            // Only the camera path gets a GPS fix, because a gallery photo carries its place in
            // its EXIF instead.
            if (!gallery) shadowOf(context.getSystemService(LocationManager::class.java)).setLastKnownLocation(
                LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
            // Both paths get a Bangkok address, which the wait on tv_location below relies on.
            PlaceGeocoder.places = listOf(Address(Locale.getDefault()).apply {
                setAddressLine(0, "1 Ratchadamnoen Rd"); locality = "Bangkok"; countryName = "Thailand"
            })
        }
        // CameraOrGallery 2 selects the gallery and 1 the camera. The branches below confirm the
        // choice by the action of the intent step 1 starts.
        val step1 = launch<ReportSelectTypeActivity1>(
            Intent(context, ReportSelectTypeActivity1::class.java).putExtra("CameraOrGallery", if (gallery) 2 else 1))
        val asked = shadowOf(step1).nextStartedActivityForResult
        // The photo is a plain red 4:3 bitmap built with integer division: width 64 gives 64 x 48,
        // and width 1600 gives 1600 x 1200.
        val photo = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        if (gallery) {
            // the gallery app: a photo of the media store, taken at the place (in its EXIF)
            assertEquals(Intent.ACTION_PICK, asked.intent.action)
            // A real media-store row is created, and the JPEG is written to the file its DATA
            // column names, with the folders made first. This lets step 1 open the URI and also
            // read the file's EXIF location.
            val uri = step1.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_0001.jpg"); put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/")
            })!!
            val file = step1.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
                .use { it.moveToFirst(); File(it.getString(0)) }
            file.parentFile!!.mkdirs()
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            ExifInterface(file.path).apply { setLatLong(lat, lon); saveAttributes() }
            // The stream is opened after saveAttributes, so what the resolver hands step 1 already
            // carries the coordinates.
            shadowOf(step1.contentResolver).registerInputStream(uri, file.inputStream())
            shadowOf(step1).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri))
        } else {
            // the camera app: writes its photo into the file the FileProvider URI names (path "fondue" = DCIM/Fondue)
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.action)
            // The output URI is the one step 1 created. Its last segment is the file name under
            // DCIM/Fondue in the fake phone storage, and the JPEG is written there.
            val uri = asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.brisator.traffy_report.provider", uri.authority)
            phoneStorage.resolve("DCIM/Fondue/" + uri.lastPathSegment).toFile().outputStream().use {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            // No data intent comes back, so step 1 must read the photo from the file it named in
            // EXTRA_OUTPUT.
            shadowOf(step1).receiveResult(asked.intent, Activity.RESULT_OK, null)
        }
        // Both loads finish asynchronously after the result, and without these waits the test
        // would act on an empty list. The place wait is skipped when the photo is not located,
        // because tv_location then never names Bangkok.
        waitUntil("the problem types") { step1.findViewById<RecyclerView>(R.id.rcv_prm_type).childCount > 0 }
        if (located) waitUntil("the place") { step1.findViewById<TextView>(R.id.tv_location).text.contains("Bangkok") }
        return step1
    }

    /** Step 1 with type "ถนน" (20) chosen, then step 2 picking the second organisation when there are several. */
    private fun toStep3(severalOrgs: Boolean = true, gallery: Boolean = false, width: Int = 64): ReportSelectCustomTypeActivity3 {
        val step1 = startStep1(gallery, width = width)
        val types = step1.findViewById<RecyclerView>(R.id.rcv_prm_type)
        // The tap goes to the name text inside row 0, not to the row itself. The visible check
        // mark confirms the choice registered before Next is pressed.
        tap(types, 0, on = R.id.tv_name_problem_type)
        assertEquals(View.VISIBLE, types.layoutManager!!.findViewByPosition(0)!!.findViewById<View>(R.id.img_problem_type_select).visibility)
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        // With only one matching organisation, step 1 starts step 3 directly, so step 2 is
        // skipped.
        if (severalOrgs) {
            val step2 = launch<ReportSelectOrgActivity2>(started(ReportSelectOrgActivity2::class.java))
            val orgs = step2.findViewById<RecyclerView>(R.id.rcv_list_org)
            // With the two type-20 organisations the callers create, the list holds three rows,
            // the last being the "no agency" row. Row 1 is therefore the second organisation,
            // which is asserted by name.
            waitUntil("the organisations") { orgs.childCount == 3 }
            tap(orgs, 1)
            assertEquals("District roads", orgs.layoutManager!!.findViewByPosition(1)!!.findViewById<TextView>(R.id.tv_name_org).text)
            step2.findViewById<TextView>(R.id.tv_next_to_select_custom_type).performClick()
        }
        val step3 = launch<ReportSelectCustomTypeActivity3>(started(ReportSelectCustomTypeActivity3::class.java))
        waitUntil("the custom types") { step3.findViewById<LinearLayout>(R.id.lng_prb_type).childCount > 0 }
        return step3
    }

    @Test
    fun reportFiledThroughTheThreeStepsIsStoredAndShown() {
        val me = signIn()
        createOrg("City roads", "Pothole", 20)
        val district = createOrg("District roads", "Broken kerb", 20)
        createOrg("Water works", "Burst pipe", 25)
        val step3 = toStep3()
        // Step 3 lists only the custom types of the organisation picked in step 2, so the first
        // box is District roads' type. It is sent as it stands, and
        // sendWithNoCustomTypeTickedStops shows it starts ticked.
        val box = step3.findViewById<LinearLayout>(R.id.lng_prb_type).getChildAt(0) as CheckBox
        assertEquals("Broken kerb", box.text)
        val text = "Deep hole near the bus stop"
        step3.findViewById<EditText>(R.id.edt_detail).setText(text)
        step3.findViewById<TextView>(R.id.tv_send).performClick()

        // Sending ends by starting the home screen. That intent is kept and launched later, once
        // the store already holds the report.
        val home = started(Main2Activity::class.java)
        val report = backend.store().reports.single()
        val org = backend.store().org(district)
        assertEquals(me, report.user)
        assertEquals(text, report.comment)
        assertEquals(20, report.problemType)
        assertEquals(listOf(backend.store().customTypes.single { it.org == district }.id), report.customTypes)
        assertEquals(listOf(district), report.reportedTos)
        // A new report is placed at the organisation's first state, keyed by the organisation's
        // id.
        assertEquals(org.states[0].id, report.stateByOrg[district])
        assertEquals(lat, report.lat, 1e-6)
        assertEquals(lon, report.lon, 1e-6)
        assertTrue(report.address.contains("Bangkok"))
        // The photo field is a media path, and dropping its "media/" prefix gives the key of the
        // uploaded bytes in the store.
        assertTrue(backend.store().media[report.photos.single().photo.removePrefix("media/")]!!.bytes.isNotEmpty())

        val main = launch<Main2Activity>(home)
        assertTrue(ShadowDialog.getShownDialogs().any { it is MaterialDialog && it.isShowing })

        // the feed lists it, and its row opens the report
        waitUntil("the report in the feed") { views(main.window.decorView).any { it.id == R.id.tv_detail && (it as TextView).text == text } }
        views(main.window.decorView).first { row -> row.id == R.id.linearLayoutOnClick
                && views(row).any { it.id == R.id.tv_detail && (it as TextView).text == text } }.performClick()
        val detail = launch<ShowText>(started(ShowText::class.java))
        val list = detail.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the report") { list.childCount > 0 }
        assertEquals(text, list.getChildAt(0).findViewById<TextView>(R.id.textView2showtext).text)
        assertEquals("District roads", list.getChildAt(0).findViewById<TextView>(R.id.tv_name_org).text)
        // contains is used because the tag line shows the custom type with a # prefix among other
        // text.
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.tv_tag).text.contains("#Broken kerb"))
    }

    @Test
    fun oneReportShowsItsTimelineSavesItsImageAndTakesAComment() {
        signIn()
        val org = createOrg("City roads", "Pothole", 20)
        // This takes the gallery path with a single organisation and sends the default custom
        // type. Only the stored report is needed afterwards.
        toStep3(severalOrgs = false, gallery = true).findViewById<TextView>(R.id.tv_send).performClick()
        started(Main2Activity::class.java)
        val report = backend.store().reports.single()
        // Each call launches a fresh ShowText, so a later call sees what the backend holds after
        // the admin's update.
        fun detail() = launch<ShowText>(Intent(context, ShowText::class.java).putExtra("id_msg", report.id).putExtra("id_org", org))
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The current stage is the one status label drawn in colorChocolate. single fails the test
        // if no label, or more than one, has that colour.
        fun stage(header: View) = listOf(R.id.tv_status_1, R.id.tv_status_2, R.id.tv_status_3)
            .single { header.findViewById<TextView>(it).currentTextColor == context.getColor(R.color.colorChocolate) }
        // a new report stands at the first stage, as its feed row shows it
        val new = detail()
        waitUntil("the new report") { new.childCount > 0 }
        assertEquals(R.id.tv_status_1, stage(new.getChildAt(0)))
        // the organisation's admin takes it in, with a note
        api(backend.store().user("admin-City roads").id, "PATCH", "v1/fondue/${report.id}/update-message/",
            """{"org_id":$org,"org_state_id":${backend.store().org(org).states[1].id},"photos":[{"note":"Crew sent","status":"inprogress"}]}""")

        val list = detail()
        // The two items are the report header and one timeline entry for the admin's change.
        waitUntil("the report and its timeline") { list.adapter?.itemCount == 2 }
        val header = list.getChildAt(0)
        assertEquals(R.id.tv_status_2, stage(header))
        // Row 1 may not be laid out until it is scrolled to, so the test scrolls and then waits
        // for its view.
        list.scrollToPosition(1)
        waitUntil("the timeline row") { list.layoutManager!!.findViewByPosition(1) != null }
        val change = list.layoutManager!!.findViewByPosition(1)!!
        assertEquals("กำลังดำเนินการ", change.findViewById<TextView>(R.id.tv_status_des).text)
        assertEquals("Crew sent", change.findViewById<TextView>(R.id.tv_des).text)

        // the photo, full screen, saved to the pictures folder
        header.findViewById<View>(R.id.imageView2showtext).performClick()
        val zoom = launch<ZoomPicActivity>(started(ZoomPicActivity::class.java))
        val saved = phoneStorage.resolve("DCIM/Fondue").toFile()
        // The files are counted beforehand, with a missing folder counting as zero, so the wait
        // detects exactly one new file whatever the folder already held.
        val before = saved.list()?.size ?: 0
        zoom.findViewById<View>(R.id.img_save_img).performClick()
        waitUntil("the image saved") { saved.list()!!.size == before + 1 }

        header.findViewById<TextView>(R.id.bt_comment_org).performClick()
        val comments = launch<CommentReportActivity>(started(CommentReportActivity::class.java))
        // the user types into the box, which then holds the focus (Robolectric keeps the activity's focus apart)
        val box = comments.findViewById<EditText>(R.id.et_comment)
        shadowOf(comments).setCurrentFocus(box)
        box.setText("Still there today")
        comments.findViewById<View>(R.id.im_send_comment).performClick()
        val rows = comments.findViewById<RecyclerView>(com.brisator.traffy_report.R.id.recycler_view)
        waitUntil("the comment listed") { rows.childCount == 1 }
        assertEquals("Still there today", rows.getChildAt(0).findViewById<TextView>(R.id.tv_comment_comment).text)
        // The comment is checked both on screen and in the store, so a comment that was only
        // listed locally would fail.
        assertEquals("Still there today", backend.store().report(report.id).comments.single().comment)
    }

    @Test
    fun nextWithoutAProblemTypeStops() {
        val me = signIn()
        // an expired sign-in: the backend refuses the problem types, so none is chosen
        profile.tokenJwt = backend.tokenFor(me, 1)
        val step1 = launch<ReportSelectTypeActivity1>(
            Intent(context, ReportSelectTypeActivity1::class.java).putExtra("CameraOrGallery", 1))
        // The retry view appearing shows that the load failed, and Next is then pressed with no
        // type chosen.
        waitUntil("the retry view") { step1.findViewById<View>(R.id.inc_no_connect).visibility == View.VISIBLE }
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        assertEquals("กรุณาระบุประเภท", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun nextWithoutAPlaceStops() {
        signIn()
        // Without a GPS fix or geocoder places, step 1 has a photo and its types but no place.
        val step1 = startStep1(located = false)
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        assertEquals("กรุณาระบุสถานที่", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun stepOneAsksForAPlaceTheGeocoderCannotNameAndForATypeWhenThereIsNoNinth() {
        signIn()
        // a photo taken where the geocoder knows no address
        val unknown = startStep1(gallery = true, located = false)
        assertEquals("เลือกสถานที่", unknown.findViewById<TextView>(R.id.tv_location).text.toString())
        // fewer than nine problem types: none is chosen for the user
        backend.store().problemTypes.subList(3, backend.store().problemTypes.size).clear()
        val step1 = startStep1(gallery = true)
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        assertEquals("กรุณาระบุประเภท", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportToNoAgencyIsFiledAndShownSo() {
        signIn()
        createOrg("City roads", "Pothole", 20)
        createOrg("District roads", "Broken kerb", 20)
        val step1 = startStep1()
        tap(step1.findViewById<RecyclerView>(R.id.rcv_prm_type), 0, on = R.id.tv_name_problem_type)
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        val step2 = launch<ReportSelectOrgActivity2>(started(ReportSelectOrgActivity2::class.java))
        val orgs = step2.findViewById<RecyclerView>(R.id.rcv_list_org)
        waitUntil("the organisations") { orgs.childCount == 3 }
        // pulled and retried, the list keeps one "no agency" row last
        val swipe = step2.findViewById<SwipeRefreshLayout>(R.id.swp_activity_report_select_org_2)
        // The list is reloaded twice, once by a pull and once by a tap on the retry view. After
        // both settle, the spinner is off and the count is still three, so reloading adds no
        // second "no agency" row.
        pull(swipe)
        step2.findViewById<View>(R.id.inc_no_connect).performClick()
        // The condition is already true, so this call is used only for the settling of pending
        // work that waitUntil does.
        waitUntil { true }
        assertFalse(swipe.isRefreshing)
        assertEquals(3, orgs.adapter!!.itemCount)
        // Row 2 is the last row, the "no agency" row.
        tap(orgs, 2)
        step2.findViewById<TextView>(R.id.tv_next_to_select_custom_type).performClick()
        val step3 = launch<ReportSelectCustomTypeActivity3>(started(ReportSelectCustomTypeActivity3::class.java))
        step3.findViewById<TextView>(R.id.tv_send).performClick()
        started(Main2Activity::class.java)

        val report = backend.store().reports.single()
        assertTrue(report.reportedTos.isEmpty())
        val list = launch<ShowText>(Intent(context, ShowText::class.java).putExtra("id_msg", report.id))
            .findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the report") { list.childCount > 0 }
        val label = list.getChildAt(0).findViewById<TextView>(R.id.tv_name_org)
        assertEquals("ไม่ระบุหน่วยงาน", label.text.toString())
        label.performClick()
        settle()
        // Every activity started since the tap is drained, and none of them may be DetailOrg.
        // generateSequence stops at the first null, which comes once no started activity is left.
        assertTrue(generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .none { it.component!!.className == DetailOrg::class.java.name })
    }

    @Test
    fun sendTheBackendRefusesCanBeTriedAgain() {
        signIn()
        createOrg("City roads", "Pothole", 20)
        val step3 = toStep3(severalOrgs = false)
        // the stored sign-in no longer gives a token
        profile.password = "changed"
        // Sending has to get a fresh token from the stored password, which now fails. The toast,
        // the closed dialog and the empty store together show that nothing was sent.
        step3.findViewById<TextView>(R.id.tv_send).performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "ไม่สามารถติดต่อข้อมูลได้" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(backend.store().reports.isEmpty())
    }

    @Test
    fun aReportThatIsGoneOrWhoseTimelineIsRefusedClosesItsSpinner() {
        val me = signIn()
        // No report with this id is created in the test, yet the loading dialog must still close
        // once the answer arrives.
        launch<ShowText>(Intent(context, ShowText::class.java).putExtra("id_msg", 4242).putExtra("id_org", 0))
        waitUntil("the answer") { !ShadowDialog.getLatestDialog().isShowing }
        // the sign-in lapses between the report's answer and its timeline's
        val report = api(me, "POST", "v1/fondue/", """{"comment":"Hole","address":"Bangkok","coords":[$lon,$lat],"photos":[]}""")
            .getAsJsonArray("results")[0].asJsonObject["id"].asInt
        // The activity is only created, with no waiting afterwards. The token is replaced while
        // the dialog is still up, and the dialog must close when the timeline request is refused.
        Robolectric.buildActivity(ShowText::class.java, Intent(context, ShowText::class.java)
            .putExtra("id_msg", report).putExtra("id_org", 0)).create()
        profile.tokenJwt = "not-a-token"
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil("the timeline's refusal") { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun aTimelineRowReusedForAnEntryWithAPhotoShowsIt() {
        val me = signIn()
        val org = createOrg("City roads", "Pothole", 20)
        val admin = backend.store().user("admin-City roads").id
        val report = api(me, "POST", "v1/fondue/", """{"comment":"Hole","address":"Bangkok","coords":[$lon,$lat],
            "problem_type":20,"reported_tos":[$org],"photos":[{"uri":"data:image/png;base64,iVBORw0KGgo="}]}""")
            .getAsJsonArray("results")[0].asJsonObject["id"].asInt
        // the organisation takes it in with a photo, then finishes it without one
        val states = backend.store().org(org).states
        // State 1 is given with a photo and then state 2 with only a note. The newest entry comes
        // first in the timeline, so row 1 has no photo and row 2 has one.
        for ((state, photo) in listOf(1 to "\"uri\":\"data:image/png;base64,iVBORw0KGgo=\"", 2 to "\"note\":\"done\"")) api(admin,
            "PATCH", "v1/fondue/$report/update-message/", """{"org_id":$org,"org_state_id":${states[state].id},"photos":[{$photo}]}""")
        val list = launch<ShowText>(Intent(context, ShowText::class.java).putExtra("id_msg", report).putExtra("id_org", org))
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The three items are the report header and the two timeline entries.
        waitUntil("the timeline") { list.adapter?.itemCount == 3 }
        list.scrollToPosition(1)
        waitUntil("the timeline's rows") { list.findViewHolderForAdapterPosition(1) != null }
        // row 1 is the latest change, without a photo; row 2 the one before, with one
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.im_report).visibility)
        // rebind(list, 1, 2) puts entry 2 into the view row 1 used, which showed its image as
        // gone. The image must now turn visible on that reused view.
        assertEquals(View.VISIBLE, rebind(list, 1, 2).findViewById<View>(R.id.im_report).visibility)
    }

    @Test
    fun anAnimatedImageIsSavedToo() {
        val me = signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A 4 x 4 GIF is built with ImageIO and posted as a base64 data URI. The answer gives the
        // stored photo's URL, which the zoom screen is opened with directly.
        val gif = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", it) }
        val photo = api(me, "POST", "v1/fondue/", """{"comment":"Hole","address":"Bangkok","coords":[$lon,$lat],"photos":[
            {"uri":"data:image/gif;base64,${Base64.getEncoder().encodeToString(gif.toByteArray())}"}]}""")
            .getAsJsonArray("results")[0].asJsonObject.getAsJsonArray("photos")[0].asJsonObject["photo"].asString
        val zoom = launch<ZoomPicActivity>(Intent(context, ZoomPicActivity::class.java).putExtra("url", photo))
        val saved = phoneStorage.resolve("DCIM/Fondue").toFile()
        val before = saved.list()?.size ?: 0
        zoom.findViewById<View>(R.id.img_save_img).performClick()
        // The null check is needed here, unlike in the earlier wait, because the folder may first
        // appear with this very save.
        waitUntil("the image saved") { (saved.list()?.size ?: 0) == before + 1 }
    }

    @Test
    fun stepThreeScalesALargePhotoDown() {
        signIn()
        createOrg("City roads", "Pothole", 20)
        // Read at a sixteenth, the photo would be 100 x 75, with one side below 100. That is why
        // an eighth, 200 x 150, is expected.
        val step3 = toStep3(severalOrgs = false, width = 1600)
        // 1600 x 1200 read at an eighth, the largest power of two that keeps both sides at 100 or more
        assertEquals(200, (step3.findViewById<ImageView>(R.id.imv_report).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun sendToAnOrganisationWithNoCustomTypeForTheProblemIsFiled() {
        signIn()
        val org = createOrg("City roads", "Pothole", 20)
        val step1 = startStep1()
        tap(step1.findViewById<RecyclerView>(R.id.rcv_prm_type), 0, on = R.id.tv_name_problem_type)
        step1.findViewById<TextView>(R.id.tv_nexToSelectOrg).performClick()
        // With a single organisation, step 1 starts step 3 directly. The intent is taken before
        // the admin's change but launched only after it.
        val next = started(ReportSelectCustomTypeActivity3::class.java)
        // meanwhile its admin moves the organisation's only custom type to another problem
        api(backend.store().user("admin-City roads").id, "PATCH", "v1/fondue-org/$org/",
            """{"problem_types":[{"name":"Pothole","problem_types":[25]}]}""")
        val step3 = launch<ReportSelectCustomTypeActivity3>(next)
        waitUntil("the custom types") { step3.findViewById<LinearLayout>(R.id.lng_prb_type).childCount > 0 }
        // The only custom type left is now bound to a different problem, yet the report must still
        // be filed to the organisation.
        step3.findViewById<TextView>(R.id.tv_send).performClick()
        started(Main2Activity::class.java)
        assertEquals(listOf(org), backend.store().reports.single().reportedTos)
    }

    @Test
    fun sendWithNoCustomTypeTickedStops() {
        signIn()
        createOrg("City roads", "Pothole", 20)
        createOrg("District roads", "Broken kerb", 20)
        val step3 = toStep3()
        (step3.findViewById<LinearLayout>(R.id.lng_prb_type).getChildAt(0) as CheckBox).performClick()
        // The first box starts ticked, so the single click above leaves none ticked.
        step3.findViewById<TextView>(R.id.tv_send).performClick()
        assertEquals("กรุณาเลือกหมวดหมู่อย่างน้อย 1 รายการ", ShadowToast.getTextOfLatestToast())
        // Pending work is allowed to settle before checking that nothing reached the store.
        waitUntil { true }
        assertTrue(backend.store().reports.isEmpty())
    }
}
