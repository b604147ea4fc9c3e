/*
 * Exercises the organisation settings screen. myOrg posts an organisation for the signed-in user
 * through the app's HttpManagerNeo client, and startIntent builds the screen's intent from its id.
 * open launches the screen and waits until both dataGetOrg and checkedItems are loaded, which
 * every test needs before touching the fields. The tests then edit and reopen, drag on the map,
 * try to edit a ddpm-tagged organisation, or delete one, checking the screen and backend.store()
 * afterwards.
 */
package com.brisator.traffyreport

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.brisator.traffyreport.DAO.OrgUpload
import com.brisator.traffyreport.DAO.ProblemCustomTypes
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.SettingOrgActivity
import com.brisator.traffyreport.manager.HttpManagerNeo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SettingOrgTest : AppTest() {

    @Test
    fun editIsSavedAndShown() {
        signIn()
        val start = startIntent(myOrg("traffy"))
        val setting = open(start)
        val kept = backend.store().customTypes.map { it.id }
        // myOrg's radius of 0.5 km shows as progress 500, so progress counts metres. Setting 1500
        // must therefore read "1.5 km" and be stored as 1.5.
        assertEquals(500, setting.seekBar!!.progress)
        setting.edNameOrg!!.setText("Klong Toei District")
        setting.edPhone!!.setText("029876543")
        setting.seekBar!!.progress = 1500
        assertEquals("1.5 km", setting.tvDisSeekBar!!.text.toString())
        setting.lnyLocationOrg!!.performClick()
        // The location picker is answered directly with a result carrying lat, lng and address.
        shadowOf(setting).receiveResult(nextStarted(), RESULT_OK,
            Intent().putExtra("lat", 13.70).putExtra("lng", 100.60).putExtra("address", "Rama IV Rd"))

        // a new custom problem type made of the second one
        setting.findViewById<View>(R.id.tv_add_problem).performClick()
        val dialog = (ShadowDialog.getLatestDialog() as AlertDialog)
        dialog.findViewById<EditText>(R.id.type_problem)!!.setText("ไฟถนน")
        val rows = dialog.findViewById<RecyclerView>(R.id.recycler_view_problem)!!
        // The dialog's list is measured and laid out by hand at 480 x 800 so that its view holders
        // exist before one is looked up by position.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 480, 800)
        // Row 1 is the second problem type, which the new custom type later shows as [22].
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.checkBox).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the dialog's positive action finish before the form is sent.
        shadowOf(Looper.getMainLooper()).idle()

        setting.findViewById<View>(R.id.tv_send).performClick()
        // The screen finishing is the sign that the save completed.
        waitUntil("the edit saved") { setting.isFinishing }
        val org = backend.store().orgs.single()
        assertEquals("Klong Toei District", org.name)
        assertEquals("029876543", org.tel)
        assertEquals(13.70, org.lat, 0.0)
        assertEquals(100.60, org.lon, 0.0)
        assertEquals(1.5, org.radiusKm, 0.0)
        assertEquals("Rama IV Rd", org.address)
        val types = backend.store().customTypes.filter { it.org == org.id }
        assertEquals(listOf("ถนน", "ไฟฟ้า", "ไฟถนน"), types.map { it.name })
        // The two existing types keep their ids, so the save updated them rather than recreating
        // them, and the new type comes last.
        assertEquals(kept, types.take(2).map { it.id })
        assertEquals(listOf(22), types.last().problemTypes)

        // The screen is reopened with the same intent, so a fresh screen reads the saved values
        // back from the backend.
        val again = open(start)
        assertEquals("Klong Toei District", again.edNameOrg!!.text.toString())
        assertEquals("Rama IV Rd", again.tvLocationOrg!!.text.toString())
        assertEquals(1500, again.seekBar!!.progress)
        // The tags load separately from the fields, so they are waited for.
        waitUntil("the custom types") { again.mTagContainerLayout!!.tags == listOf("ถนน", "ไฟฟ้า", "ไฟถนน") }
    }

    @Test
    fun aDragOnTheMapMovesTheMapNotThePage() {
        signIn()
        val setting = open(startIntent(myOrg("traffy")))
        val page = setting.findViewById<NestedScrollView>(R.id.nest_scroll)
        val map = setting.supportFragmentManager.findFragmentById(R.id.map_create_org)!!.requireView()
        // The map's rect is converted into the page's content coordinates, and the page is
        // scrolled so that the map's top sits at the top of the viewport.
        val at = Rect().also { map.getDrawingRect(it); page.offsetDescendantRectToMyCoords(map, it) }
        page.scrollTo(0, at.top)
        val scrolled = page.scrollY
        assertTrue(scrolled > 0)
        // a finger down on the map, drawn down the screen
        val x = at.exactCenterX()
        // Subtracting scrollY turns the content position into a screen position, so the finger
        // lands 10 pixels inside the map's top edge.
        val y = at.top + 10f - scrolled
        val t = SystemClock.uptimeMillis()
        for ((action, dy) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 40f,
                MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)) {
            // All events share the down time t, and each event time grows with the distance moved,
            // up to 120 pixels down in all.
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + dy.toLong(), action, x, y + dy, 0))
        }
        // An unchanged scrollY means the page did not take over the drag.
        assertEquals(scrolled, page.scrollY)
    }

    @Test
    fun ddpmOrganisationStaysReadOnly() {
        signIn()
        val id = myOrg("ddpm")
        val setting = open(startIntent(id))
        setting.edNameOrg!!.setText("Other name")
        setting.findViewById<View>(R.id.tv_send).performClick()
        // With the ddpm tag, saving is refused with this toast, and the stored name stays as myOrg
        // set it.
        assertEquals("หน่วยงาน ปภ. ไม่สามารถแก้ไขได้", ShadowToast.getTextOfLatestToast())
        assertEquals("Klong Toei Office", backend.store().org(id).name)
    }

    @Test
    fun deletedOrganisationIsGoneFromMyOrganisations() {
        signIn()
        val id = myOrg("traffy")
        val setting = open(startIntent(id))
        setting.findViewById<View>(R.id.btn_delete_org).performClick()
        val popup = ShadowDialog.getLatestDialog()
        assertEquals("ลบองค์กร", popup.findViewById<TextView>(R.id.txt_take_org).text.toString())
        popup.findViewById<View>(R.id.btn_yes).performClick()
        val main = nextStarted()
        assertEquals(Main2Activity::class.java.name, main.component!!.className)
        // Deleting sends the user to the home screen with DEVICE_STATE 2.
        assertEquals(2, main.getIntExtra("DEVICE_STATE", 0))
        assertNull(backend.store().org(id))
        // The user's organisations are fetched straight from the API, and with the only one
        // deleted the result must be empty.
        val mine = HttpManagerNeo.getInstance().service.getGroupMember("Bearer " + profile.tokenJwt).execute().body()!!
        assertTrue(mine.result.isEmpty())
    }

    /** An organisation of the signed-in user (its admin), made through the backend. */
    private fun myOrg(tag: String): Int {
        val upload = OrgUpload()
        upload.name = "Klong Toei Office"
        upload.lat = 13.72
        upload.lon = 100.55
        upload.tel = "021234567"
        upload.radiusKm = 0.5
        upload.address = "Klong Toei"
        upload.tags = listOf(tag)
        // Problem types 20 and 22 are bound one to each custom type. These become the two types
        // that editIsSavedAndShown expects to keep their ids.
        upload.problemTypes = listOf(20 to "ถนน", 22 to "ไฟฟ้า").map { (id, name) ->
            ProblemCustomTypes().also { it.name = name; it.problemTypes = listOf(id) }
        }
        // The organisation is posted synchronously with the stored JWT as a Bearer header, and the
        // new id is read from the response body.
        return HttpManagerNeo.getInstance().service.uploadToApiOrg("Bearer " + profile.tokenJwt, upload)
            .execute().body()!!.id
    }

    /** The start intent that the organisation's inbox (ManageOrgActivityV2) sends its admin with. */
    private fun startIntent(id: Int) = Intent(context, SettingOrgActivity::class.java).putExtra("id_org", id)

    private fun open(start: Intent): SettingOrgActivity {
        val setting = launch<SettingOrgActivity>(start)
        // The screen fills its fields only after both loads arrive, so tests that touch the fields
        // earlier would act on an empty screen.
        waitUntil("the organisation") { setting.dataGetOrg != null && setting.checkedItems != null }
        return setting
    }
}
