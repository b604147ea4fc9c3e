/*
 * Drives CreateOrgActivity as a signed-in user and checks both the screen and what BackendStub's
 * store holds afterwards. Permission requests arrive as started DexterActivity intents, which
 * runDexter launches so their answers return before the test goes on. Gallery and MapMaker results
 * are fed back with receiveResult against the intent the screen started. The Geocoder shadow fixes
 * the address text, and its static switch lets one test make a place unknown. One test follows an
 * organisation from the form to stored rows, QR records and search; the others check the form's
 * refusals, cancelled or denied pickers, and location updates.
 */
package com.brisator.traffyreport

import android.Manifest
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.activity.CreateOrgActivity
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.MapMaker
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Registers the shadow for every test of the class, so each Geocoder the app makes during them
 * answers through OneAddressGeocoder.
 */
@Config(shadows = [CreateOrgTest.OneAddressGeocoder::class])
class CreateOrgTest : AppTest() {

    /**
     * Every Geocoder of the app answers with one address, as a device's geocoding service does (Robolectric's own
     * ShadowGeocoder keeps its answer per instance, out of a test's reach).
     */
    @Implements(Geocoder::class)
    class OneAddressGeocoder {
        companion object {
            /** False for a place the geocoding service knows no address of. */
            var known = true
        }

        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
            // With known false, the empty list means no address, which leaves the place label
            // unchanged, as the end of the cancelled-photo test expects.
            if (!known) return emptyList()
            val address = Address(Locale.getDefault())
            // The full test expects these three parts joined by spaces: 1 Rama IV Rd Bangkok
            // Thailand.
            address.setAddressLine(0, "1 Rama IV Rd")
            address.locality = "Bangkok"
            address.countryName = "Thailand"
            return listOf(address)
        }
    }

    @Before
    fun device() {
        // known is static, so a test that turned it off would otherwise leave it off for the next
        // test.
        OneAddressGeocoder.known = true
        // CAMERA is not granted here, so choosing the camera goes through a DexterActivity
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    @Test
    fun organisationMadeThroughTheFormIsStoredWithItsAdminAndShowsItsQr() {
        val user = signIn()
        val create = startCreateOrg()
        // The test expects ten tags from the reset store; the custom-type count further down is
        // one more than this.
        waitUntil("the problem types as tags") { create.mTagContainerLayout!!.tags.size == 10 }
        create.findViewById<EditText>(R.id.ed_name_org).setText("Klong Toei Office")
        val orgTypes = create.findViewById<Spinner>(R.id.type_org_spinner)
        waitUntil("the organisation types") { orgTypes.adapter.count > 1 }
        // Position 1 is what leads to type 2 on the stored organisation, asserted further down.
        orgTypes.setSelection(1)
        create.findViewById<EditText>(R.id.ed_phone).setText("021234567")

        // the place: a tap on MapMaker's map, confirmed
        create.findViewById<View>(R.id.lny_location_org).performClick()
        val pick = nextStarted()
        val maker = launch<MapMaker>(pick)
        val map = maker.supportFragmentManager.findFragmentById(R.id.map_maker)!!.requireView()
        // A tap at 80% of the map's width and half its height, sent as DOWN then UP, so the picked
        // point lies right of the map's centre.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, map.width * 0.8f, map.height / 2f, 0))
        }
        maker.findViewById<View>(R.id.btn_confirm_place).performClick()
        assertEquals(RESULT_OK, shadowOf(maker).resultCode)
        val picked = shadowOf(maker).resultIntent
        val lat = picked.getDoubleExtra("latitude", 0.0)
        val lon = picked.getDoubleExtra("longitude", 0.0)
        assertNotEquals(100.541077, lon, 1e-6)
        // The result is delivered against the intent the screen started, which routes it into
        // CreateOrgActivity's result handling and from there to the geocoder.
        shadowOf(create).receiveResult(pick, RESULT_OK, picked)
        assertEquals("1 Rama IV Rd Bangkok Thailand", create.findViewById<TextView>(R.id.tv_location_org).text.toString())

        // the radius slider redraws the circle and the area
        create.seekBar!!.progress = 1250
        assertEquals("4.91 ตร.กม.", create.tvKm!!.text.toString())
        assertEquals(1250.0, create.mMap!!.circles.single().radius, 0.0)
        assertEquals(lat, create.mMap!!.circles.single().center.latitude, 1e-9)

        pickLogo(create)

        // a custom problem type made of the sixth loaded type
        create.findViewById<View>(R.id.tv_add_problem).performClick()
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        dialog.findViewById<EditText>(R.id.type_problem)!!.setText("ถนนน้ำท่วม")
        // Ticks row 5, the sixth problem type; that type's id is what the stored custom type must
        // list.
        checkRow(dialog.findViewById(R.id.recycler_view_problem)!!, 5)
        // the row reused for another problem shows that one's own tick
        assertFalse(rebind(dialog.findViewById(R.id.recycler_view_problem)!!, 5, 6).findViewById<CheckBox>(R.id.checkBox).isChecked)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the dialog's positive action add the new tag before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ถนนน้ำท่วม", create.mTagContainerLayout!!.tags.last())

        create.findViewById<View>(R.id.tv_send).performClick()
        waitUntil("the QR popup") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.image_qr) != null }
        // single() also proves that one press of send stored exactly one organisation.
        val org = backend.store().orgs.single()
        assertEquals("Klong Toei Office", org.name)
        assertEquals("021234567", org.tel)
        assertEquals(2, org.type)
        assertEquals(lat, org.lat, 1e-9)
        assertEquals(lon, org.lon, 1e-9)
        assertEquals(1.25, org.radiusKm, 0.0)
        assertEquals("1 Rama IV Rd Bangkok Thailand", org.address)
        assertNotNull(org.photo)
        assertEquals(user, org.members.single().user)
        assertEquals("admin", org.members.single().role)
        val types = backend.store().customTypes.filter { it.org == org.id }
        // Eleven custom types for this organisation, one more than the ten tags loaded at the
        // start.
        assertEquals(11, types.size)
        assertEquals(listOf(backend.store().problemTypes[5].id), types.single { it.name == "ถนนน้ำท่วม" }.problemTypes)
        // The two QR kinds are compared as sets, so their order and any repeats do not matter.
        assertEquals(setOf("report-org", "invite-staff"), backend.store().qrs.filter { it.group == org.id }.map { it.typeQr }.toSet())

        // found by the search, with the states it starts with
        val auth = "Bearer " + profile.tokenJwt
        // Calls the same service the app uses, synchronously and with the signed-in user's token,
        // to check what other screens would read back.
        val service = HttpManagerNeo.getInstance().service
        assertEquals(org.id, service.getOrgSearch(auth, "Klong", 10).execute().body()!!.result.single().id)
        // A new organisation is expected to start with these four states, in this order.
        assertEquals(listOf("start", "inprogress", "finish", "irrelevant"),
            service.getStateOrg(auth, org.id).execute().body()!!.results.map { it.stateType })

        val popup = ShadowDialog.getLatestDialog()
        assertEquals("QR สำหรับประชาสัมพันธ์", popup.findViewById<TextView>(R.id.text_title_org).text.toString())
        // Closing the QR popup must both finish the form and open Main2Activity with DEVICE_STATE
        // 2.
        popup.findViewById<View>(R.id.txt_close_org).performClick()
        assertTrue(create.isFinishing)
        val main = nextStarted()
        assertEquals(Main2Activity::class.java.name, main.component!!.className)
        assertEquals(2, main.getIntExtra("DEVICE_STATE", 0))
    }

    @Test
    fun sendStopsAtTheFirstMissingField() {
        signIn()
        val create = startCreateOrg()
        waitUntil("the problem types as tags") { create.mTagContainerLayout!!.tags.size == 10 }
        // Each send shows the toast for the first field that is still wrong. Filling one field at
        // a time therefore walks the checks in order: name, place, image, phone, then phone
        // format.
        assertEquals("กรุณาระบุบชื่อองค์กร", send(create))
        create.findViewById<EditText>(R.id.ed_name_org).setText("Klong Toei Office")
        assertEquals("กรุณาระบุบที่ตั้งองค์กร", send(create))
        pickPlace(create)
        assertEquals("กรุณาใส่รูปภาพ", send(create))
        pickLogo(create)
        assertEquals("กรุณากรอกข้อมูลเบอร์โทรศัพท์", send(create))
        create.findViewById<EditText>(R.id.ed_phone).setText("02123456")
        // Eight digits are refused, while the nine-digit 021234567 of the full test is accepted.
        assertEquals("กรุณากรอกเบอร์โทรศัพท์ให้ถูกต้อง", send(create))
        // No refused send may reach the backend.
        assertTrue(backend.store().orgs.isEmpty())
    }

    @Test
    fun sendWithoutAnyProblemTypeAsksForOne() {
        // Emptying the store's problem types before the screen loads leaves the form with no tags.
        backend.store().problemTypes.clear()
        signIn()
        val create = startCreateOrg()
        create.findViewById<EditText>(R.id.ed_name_org).setText("Klong Toei Office")
        pickPlace(create)
        // No logo has been picked, yet the problem-type toast is expected, so an empty tag list is
        // reported ahead of the missing image.
        assertEquals("กรุณาระบุบปัญหา", send(create))
    }

    @Test
    fun aCancelledPhotoOrAPlaceWithNoAddressKeepsTheForm() {
        signIn()
        val create = startCreateOrg()
        create.findViewById<EditText>(R.id.ed_name_org).setText("Klong Toei Office")
        // the gallery left without a photo, and the camera denied for good
        create.findViewById<View>(R.id.Layout_profile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.lny_ga)!!.performClick()
        // Launches any DexterActivity the gallery choice started, so the gallery intent is the
        // next started activity.
        runDexter()
        // Cancelling the gallery with no data must leave the form open.
        shadowOf(create).receiveResult(nextStarted(), RESULT_CANCELED, null)
        assertFalse(create.isFinishing)
        create.findViewById<View>(R.id.Layout_profile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.lny_ca)!!.performClick()
        assertFalse(askedAgainAfterDenial())
        // and the gallery denied for good
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // From here reading storage counts as denied, so the gallery choice goes through a
        // DexterActivity request, as the camera choice did.
        create.findViewById<View>(R.id.Layout_profile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.lny_ga)!!.performClick()
        assertFalse(askedAgainAfterDenial())
        // a place the geocoder knows no address of
        OneAddressGeocoder.known = false
        // With no address known, picking a place leaves both the label and the place check as they
        // were.
        pickPlace(create)
        assertFalse(create.isFinishing)
        assertEquals("เลือกสถานที่", create.findViewById<TextView>(R.id.tv_location_org).text.toString())
        assertEquals("กรุณาระบุบที่ตั้งองค์กร", send(create))
    }

    @Test
    fun aNewLocationFixKeepsTheChosenRadius() {
        signIn()
        val create = startCreateOrg()
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        // Each fix is a GPS location at longitude 100.55, stamped the given number of hours after
        // boot through elapsedRealtimeNanos.
        fun fix(lat: Double, hoursLater: Long) = locations.simulateLocation(Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = lat; longitude = 100.55; elapsedRealtimeNanos = TimeUnit.HOURS.toNanos(hoursLater) })
        fix(13.72, 0)
        waitUntil("the first fix") { create.mMap!!.circles.size == 1 }
        create.seekBar!!.progress = 1250
        // the next fix, as the hourly updates bring it
        fix(13.73, 1)
        // The circle moving to 13.73 shows the second fix was applied; the radius must still be
        // the slider's 1250 and not be reset.
        waitUntil("the next fix") { create.mMap!!.circles.single().center.latitude == 13.73 }
        assertEquals(1250.0, create.mMap!!.circles.single().radius, 0.0)
        assertEquals(1250, create.seekBar!!.progress)
    }

    /** Starts the screen as Main2Activity and FragmentOrg do, letting DexterActivity answer each permission request. */
    private fun startCreateOrg(): CreateOrgActivity {
        // The controller is stepped by hand so that DexterActivity requests made in onCreate, and
        // those made once the screen is resumed, are each launched before the next step.
        val controller = Robolectric.buildActivity(CreateOrgActivity::class.java, Intent(context, CreateOrgActivity::class.java))
        controller.create()
        runDexter()
        controller.start().postCreate(null).resume().visible()
        runDexter()
        return controller.get()
    }

    private fun runDexter() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peek leaves any other started activity, such as a picker, queued for nextStarted.
        while (app.peekNextStartedActivity()?.component?.className == DexterActivity::class.java.name) {
            launch<DexterActivity>(app.nextStartedActivity)
        }
    }

    private fun send(create: CreateOrgActivity): String {
        create.findViewById<View>(R.id.tv_send).performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    private fun pickPlace(create: CreateOrgActivity) {
        create.findViewById<View>(R.id.lny_location_org).performClick()
        // Skips MapMaker and returns a fixed point as its result; the Geocoder shadow then
        // supplies the address.
        shadowOf(create).receiveResult(nextStarted(), RESULT_OK,
            Intent().putExtra("latitude", 13.72).putExtra("longitude", 100.55))
    }

    /** The logo from the gallery. */
    private fun pickLogo(create: CreateOrgActivity) {
        val file = File(context.cacheDir, "logo.png")
        // A 40×40 PNG in the app cache, handed back as the gallery's file URI.
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        create.findViewById<View>(R.id.Layout_profile).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.lny_ga)!!.performClick()
        runDexter()
        shadowOf(create).receiveResult(nextStarted(), RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun checkRow(rows: RecyclerView, position: Int) {
        // The dialog's list has no size yet. Measuring and laying it out at 480×2000 makes it bind
        // rows, so a holder for position 5 exists for the click and the rebind.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 2000)
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick()
    }
}
