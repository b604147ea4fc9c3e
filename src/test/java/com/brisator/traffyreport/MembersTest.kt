/*
 * Tests an organisation's member list and its add-staff screen. Each test builds users and an
 * organisation directly in the store, opens a screen by intent, drives row menus, dialogs and
 * buttons, and then checks both the visible rows and the roles or settings saved in the store. Row
 * lookups read only the RecyclerView's attached children, and a name must match exactly one row.
 * Results between the two screens are handed back explicitly with receiveResult.
 */
package com.brisator.traffyreport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.brisator.traffyreport.DAO.setUserManage
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import com.brisator.traffyreport.activity.ManageMemberActivity
import com.brisator.traffyreport.activity.ZoomPicActivity
import com.brisator.traffyreport.adapter.ManageAddStaffAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stub.backend.Store
import java.time.Duration

/** J13: an organisation's members and staff (ManageMemberActivity, ManageAddStaffActivity). */
class MembersTest : AppTest() {

    /**
     * A getter, so every use reads the backend's current store.
     */
    private val store get() = backend.store()

    /**
     * The username is the lowercased first and last name joined together, with a null password and
     * a photo set.
     */
    private fun user(first: String, last: String): Store.User =
        store.addUser(first.lowercase() + last.lowercase(), null, first, last).apply { photo = "media/problem-1.png" }

    /** An organisation with the given (user id, role) members. */
    private fun org(vararg members: Pair<Int, String>): Store.Org = Store.Org().apply {
        // The id is fixed at 900, and the organisation is added to the store as it is built.
        id = 900
        name = "Canal Office"
        for ((u, role) in members) this.members.add(Store.Member().also { it.user = u; it.role = role })
        store.orgs.add(this)
    }

    /** The start intent the inbox (ManageOrgActivityV2) sends. */
    private fun openMembers(o: Store.Org): ManageMemberActivity = launch(
        Intent(context, ManageMemberActivity::class.java)
            .putExtra("id_org", o.id).putExtra("org_name", o.name).putExtra("assign_by_admin", true)
    )

    /**
     * Only the children laid out at the moment are returned, not every adapter item.
     */
    private fun rows(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_manage_member_admin)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * single throws when the name matches no row or more than one.
     */
    private fun row(a: Activity, name: String) = rows(a).single { it.text(R.id.tv_name) == name }

    private fun names(a: Activity) = rows(a).map { it.text(R.id.tv_name) }

    /** Opens a row's ⋮ menu and picks the item, as a user does. */
    private fun pick(a: Activity, name: String, item: Int) {
        // The click opens the row's popup menu, and the latest popup is taken as that menu.
        row(a, name).findViewById<View>(R.id.img_btn_other).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        // The item is run through the menu, as if the user had tapped it.
        menu.performIdentifierAction(item, 0)
    }

    @Test
    fun appointedFollowerAppearsInStaffList() {
        val me = signIn()
        val fan = user("Malee", "Fan")
        val o = org(me to "admin", fan.id to "member")
        val members = openMembers(o)
        // Only one row shows, although two members exist; only the admin is listed at this point.
        waitUntil("the admin row") { names(members).size == 1 }

        members.findViewById<View>(R.id.img_add_staff).performClick()
        val request = nextStarted()
        val add = launch<ManageAddStaffActivity>(request)
        // The follower is listed by first and last name.
        waitUntil("the follower") { names(add) == listOf("Malee Fan") }
        row(add, "Malee Fan").findViewById<View>(R.id.btn_join).performClick()
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "Malee Fan ถูกแต่งตั้งเป็นเจ้าหน้าที่เรียบร้อยแล้ว" }
        // The member is now staff in the store.
        assertEquals("staff", store.role(o.id, fan.id))

        // Going back ends the screen with RESULT_OK. That code and its intent are then passed to
        // the member list by hand.
        add.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        shadowOf(members).receiveResult(request, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        waitUntil("the new staff row") { "Malee Fan" in names(members) }
        // The new row carries the staff label.
        assertEquals("เจ้าหน้าที่", row(members, "Malee Fan").text(R.id.tv_status_admin))
    }

    @Test
    fun rowMenuChangesRoleAndRemoves() {
        val me = signIn()
        val myName = store.user(me).run { "$firstName $lastName" }
        val staff = user("Somsri", "Staff")
        val o = org(me to "admin", staff.id to "staff")
        val members = openMembers(o)
        waitUntil("two rows") { names(members).size == 2 }

        // the only admin cannot step down
        pick(members, myName, R.id.menu_to_staff)
        assertEquals("ต้องมีผู้ดูแลระบบมากกว่าหนึ่งคนจึงจะสามารถแก้ไขได้", ShadowToast.getTextOfLatestToast())
        // The refused change leaves the role untouched.
        assertEquals("admin", store.role(o.id, me))

        pick(members, "Somsri Staff", R.id.menu_to_admin)
        waitUntil("the new admin row") {
            "Somsri Staff" in names(members) && row(members, "Somsri Staff").text(R.id.tv_status_admin) == "ผู้ดูแลระบบ"
        }
        // Once promoted, the member's row shows the admin label.
        assertEquals("admin", store.role(o.id, staff.id))

        pick(members, "Somsri Staff", R.id.menu_to_del)
        waitUntil("the row removed") { names(members) == listOf(myName) }
        // Removing someone from the staff list demotes them back to member instead of deleting
        // them. Their row then disappears from the list.
        assertEquals("member", store.role(o.id, staff.id))
    }

    @Test
    fun notificationTypesSaved() {
        val me = signIn()
        val staff = user("Somsri", "Staff")
        val o = org(me to "admin", staff.id to "staff")
        // Two custom types of this organisation. The staff member starts out notified of 901 only.
        for ((id, name) in listOf(901 to "Roads", 902 to "Lights"))
            store.customTypes.add(Store.CustomType().also { it.id = id; it.org = o.id; it.name = name })
        store.member(o, staff.id).notify = mutableListOf(901)
        val members = openMembers(o)
        waitUntil("two rows") { names(members).size == 2 }

        pick(members, "Somsri Staff", R.id.menu_to_setnoti)
        waitUntil("the notification dialog") { ShadowDialog.getLatestDialog() is MaterialDialog }
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // The dialog's checks follow the stored choices: 901 checked and 902 not.
        assertEquals(listOf(true, false), (0..1).map { dialog.listView.isItemChecked(it) })
        dialog.listView.setItemChecked(0, false)
        dialog.listView.setItemChecked(1, true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("the saved types") { ShadowToast.getTextOfLatestToast() == "ปรับความรับผิดชอบเรียบร้อย" }
        // Positive saves only the checked types, so only 902 remains.
        assertEquals(listOf(902), store.member(o, staff.id).notify)
    }

    @Test
    fun inviteQrIsMadeOnceThenShown() {
        val me = signIn()
        val o = org(me to "admin")
        val members = openMembers(o)
        members.findViewById<View>(R.id.img_qr_code_invite).performClick()
        val first = nextStarted()
        assertEquals(ZoomPicActivity::class.java.name, first.component!!.className)
        members.findViewById<View>(R.id.img_qr_code_invite).performClick()
        val second = nextStarted()
        // Two taps leave a single invite QR in the store, so the second tap reuses it.
        val qr = store.qrs.single()
        assertEquals("invite-staff", qr.typeQr)
        // The screen opened is given the backend's URL followed by the QR's photo path.
        assertEquals(backend.url() + qr.photo, first.getStringExtra("url"))
        assertEquals(first.getStringExtra("url"), second.getStringExtra("url"))
    }

    @Test
    fun pagingKeepsTheTypedSearch() {
        val me = signIn()
        // Sixteen followers: six named Noi and ten named Kla, so a page of ten mixes both until a
        // search narrows it.
        val fans = (1..6).map { user("Noi$it", "Fan") } + (1..10).map { user("Kla$it", "Fan") }
        val o = org(me to "admin", *fans.map { it.id to "member" }.toTypedArray())
        val add = launch<ManageAddStaffActivity>(
            Intent(context, ManageAddStaffActivity::class.java).putExtra("id_group", o.id).putExtra("org_name", o.name)
        )
        val rv = add.findViewById<RecyclerView>(R.id.rv_manage_member_admin)
        // dao may be null before the first load, so an empty list stands in for it.
        fun listed() = ((rv.adapter as ManageAddStaffAdapter).dao ?: emptyList<setUserManage>()).map { it.firstName }
        waitUntil("the followers") { listed().size == 10 }

        add.findViewById<EditText>(R.id.edt_search).setText("Kla")
        // Moves the main looper forward one second, running any search that was posted with a
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil("the search") { listed().size == 10 && listed().all { it.startsWith("Kla") } }
        val footer = add.findViewById<View>(R.id.linearLayout)
        // Scrolling past the end shows the footer and loads the next page. When the page arrives,
        // the footer hides again.
        rv.scrollBy(0, 2000)
        assertEquals(View.VISIBLE, footer.visibility)
        waitUntil("the next page loaded") { footer.visibility == View.GONE }
        // The next page must still obey the typed search, so every name still starts with "Kla".
        assertTrue(listed().toString(), listed().all { it.startsWith("Kla") })
    }

    @Test
    fun inviteQrTheBackendRefusesClosesItsDialog() {
        val me = signIn()
        val members = openMembers(org(me to "admin"))
        waitUntil("the members") { names(members).isNotEmpty() }
        // the sign-in is no longer valid when the QR is asked for
        val token = profile.tokenJwt
        // With an invalid token, the QR request is refused and its dialog closes.
        profile.setTokenJwt("not-a-token")
        members.findViewById<View>(R.id.img_qr_code_invite).performClick()
        waitUntil("the refusal") { !ShadowDialog.getLatestDialog().isShowing }
        // the organisation is gone meanwhile: it has no QR, and the QR service makes none for it
        profile.setTokenJwt(token)
        store.orgs.clear()
        members.findViewById<View>(R.id.img_qr_code_invite).performClick()
        // The dialog is showing while the request is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        waitUntil("the refusal to make one") { !ShadowDialog.getLatestDialog().isShowing }
        // With the organisation gone, no QR is made.
        assertTrue(store.qrs.isEmpty())
    }

    @Test
    fun expiredTokenLogsOut() {
        val me = signIn()
        val o = org(me to "admin")
        // One minute before now, in epoch seconds, used both for the token and for its stored
        // expiry.
        val past = System.currentTimeMillis() / 1000 - 60
        profile.setTokenJwt(backend.tokenFor(me, past))
        profile.setTimeTokenJwt(past.toString())
        launch<ManageAddStaffActivity>(
            Intent(context, ManageAddStaffActivity::class.java).putExtra("id_group", o.id).putExtra("org_name", o.name)
        )
        // Opening the add-staff screen with the expired sign-in starts LoginActivity and clears
        // the token.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertNull(profile.tokenJwt)
    }
}
