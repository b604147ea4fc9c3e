/*
 * Drives an organisation's inbox and the screens for working a report, running the app's
 * activities under Robolectric against the stub backend from AppTest. setUpReport builds the
 * shared fixture: a signed-in user with a role in a new organisation, and a report that another
 * user files to it. It keeps their ids in me, org and report, and every test calls it first.
 * Helpers chain the screens: inbox launches ManageOrgActivityV2, tab waits for a tab's list, row
 * waits for a laid-out row, manage opens the state screen, and forwarding picks "forward" on it.
 * Tests act through the UI, then read the backend store directly; some break the token or edit the
 * store mid-flow to force a refusal.
 */
package com.brisator.traffyreport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.brisator.traffyreport.activity.ChangeProblemTypeActivity
import com.brisator.traffyreport.activity.ForwardMessageOrgV2
import com.brisator.traffyreport.activity.ManageMemberActivity
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.ManageOrgStatusActivity
import com.brisator.traffyreport.activity.ShowText
import com.brisator.traffyreport.activity.SettingOrgActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.Store
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** J11 an organisation's inbox and J12 working a report: moving it to a state, forwarding it, changing its type. */
class OrgInboxTest : AppTest() {

    /**
     * Ids filled in by setUpReport; they stay 0 until it runs, so each test must call it before
     * any helper that reads them.
     */
    private var me = 0
    private var org = 0
    private var report = 0


    /**
     * Creates the organisation through the HTTP API as admin and returns its id. It has two custom
     * types: the first maps to problem type 20 and the second to 22, which later tests rely on.
     */
    private fun newOrg(admin: Int, name: String) = api(admin, "POST", "v1/fondue-org/",
        """{"name":"$name","lat":13.72,"lon":100.53,"radius_km":5,
           "problem_types":[{"name":"หลุม","problem_types":[20]},{"name":"ไฟดับ","problem_types":[22]}]}""")["id"].asInt

    /** Signs in; the user gets the role in a new organisation, to which another user files a report. */
    private fun setUpReport(role: String = "staff") {
        me = signIn()
        val admin = backend.store().addUser("admin", "pw", "Ad", "Min").id
        org = newOrg(admin, "เขตบางรัก")
        // Each user2adds entry is a [userId, role] pair, so this single call gives me the
        // requested role.
        api(admin, "POST", "v1/fondue-org/$org/add-user/", """{"user2adds":[[$me,"$role"]]}""")
        // The create call returns only the organisation id, so the custom type's id is read back
        // from the store by organisation and name.
        val hole = backend.store().customTypes.first { it.org == org && it.name == "หลุม" }.id
        val reporter = backend.store().addUser("rep", "pw", "Rep", "Orter").id
        // Filed as a separate user with problem type 20, the first custom type and one photo,
        // addressed only to org. The id is taken from results[0] of the answer.
        report = api(reporter, "POST", "v1/fondue/",
            """{"comment":"หลุมใหญ่","address":"ถนนสีลม","coords":[100.53,13.72],"problem_type":20,
               "problem_custom_types":[$hole],"reported_tos":[$org],"photos":[{"uri":"data:image/png;base64,iVBORw0KGgo="}]}""")
            .getAsJsonArray("results")[0].asJsonObject["id"].asInt
    }

    /** The inbox as FragmentOrg opens it: with the organisation's states. */
    private fun inbox(role: String = "staff"): ManageOrgActivityV2 = launch(
        Intent(context, ManageOrgActivityV2::class.java).putExtra("title", "เขตบางรัก").putExtra("ic_title", "")
            .putExtra("id_org", org).putExtra("role", role).putExtra("assign_by_admin", true)
            .putExtra("statusDao", api(me, "GET", "v1/state-org/?group=$org").toString()))

    /** Selects the tab once the states have come and returns its list once it has loaded. */
    private fun tab(inbox: ManageOrgActivityV2, position: Int, rows: Int): RecyclerView {
        // Tabs come from the organisation's states, so the tab count is zero until they load;
        // selecting before that would hit a null tab.
        val tabs = inbox.findViewById<TabLayout>(R.id.tabs)
        waitUntil("the inbox's states") { tabs.tabCount > position }
        tabs.getTabAt(position)!!.select()
        var page: View? = null
        waitUntil("tab $position with $rows rows") {
            // Pages are matched by the "position" argument of their fragment rather than by
            // fragment index, because the pager may hold pages in any order.
            page = inbox.supportFragmentManager.fragments
                .firstOrNull { it.requireArguments().getInt("position") == position }?.view
            // A list still refreshing can show a stale count, so a page counts as ready only when
            // its spinner has stopped and the row count matches.
            page != null && !page!!.findViewById<SwipeRefreshLayout>(R.id.swp_wait_manage_org).isRefreshing &&
                page!!.findViewById<RecyclerView>(R.id.mRecyclerViewWaitManageOrg).adapter!!.itemCount == rows
        }
        return page!!.findViewById(R.id.mRecyclerViewWaitManageOrg)
    }

    private fun row(list: RecyclerView, position: Int = 0): View {
        // A row's holder exists only after layout, so the test waits for it instead of reading the
        // adapter.
        waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The head row of the report's detail page, opened by staff from the organisation's inbox. */
    private fun detailHeader(): View = row(launch<ShowText>(Intent(context, ShowText::class.java)
        .putExtra("id_msg", report).putExtra("id_org", org).putExtra("role", "staff")).findViewById(R.id.recycler_view))

    /** The report's "manage" button on the first tab opens its state screen. */
    private fun manage(): ManageOrgStatusActivity {
        // Opens the inbox, waits for the first tab to list the one report, and clicks that row's
        // manage button. The state screen it starts is then launched.
        row(tab(inbox(), 0, 1)).findViewById<View>(R.id.btn_manage).performClick()
        return launch(nextStarted())
    }

    /** The state screen with "forward" chosen, once it lists the organisation the report is sent to. */
    private fun forwarding(): ManageOrgStatusActivity {
        val status = manage()
        // Spinner position 4 is the forward choice on the state screen; the list below it should
        // then show the one organisation the report is sent to.
        status.findViewById<Spinner>(R.id.spn_p_type).setSelection(4)
        waitUntil("the organisations it is reported to") {
            status.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 1
        }
        return status
    }

    /**
     * Staff see the inbox titled and tabbed by the organisation's four states, without the
     * settings icon. Moving the report to the second state with a note and a gallery photo updates
     * the store and moves the row from tab 0 to tab 1.
     */
    @Test
    fun staffMovesAReportToTheNextStateWithANoteAndAPhoto() {
        setUpReport()
        val inbox = inbox()
        assertEquals("เขตบางรัก", inbox.findViewById<TextView>(R.id.tv_title_org).text)
        val tabs = inbox.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("รอรับเรื่อง", "กำลังดำเนินการ", "เสร็จสิ้น", "ไม่เกี่ยวข้อง"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Only admins get the settings icon; adminOpensMembersAndSettings checks the other side.
        assertEquals(View.GONE, inbox.findViewById<View>(R.id.img_setting_org).visibility)
        row(tab(inbox, 0, 1)).findViewById<View>(R.id.btn_manage).performClick()
        val status = launch<ManageOrgStatusActivity>(nextStarted())

        // Spinner position 1 is the second state, states[1], which the store check below expects.
        status.findViewById<Spinner>(R.id.spn_p_type).setSelection(1)
        status.findViewById<EditText>(R.id.edt_comment).setText("กำลังซ่อม")
        status.findViewById<View>(R.id.img_pic_org).performClick()
        // The photo dialog's lny_ga choice starts an activity whose result must carry the image
        // URI.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ga).performClick()
        val pick = nextStarted()
        val photo = Uri.parse("content://media/external/images/media/7")
        // An 8×8 RGB PNG is encoded with ImageIO so that reading the URI returns real image bytes.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }
        // Registering the stream makes the content URI readable through the screen's resolver.
        shadowOf(status.contentResolver).registerInputStream(photo, ByteArrayInputStream(png.toByteArray()))
        // Hands the picker's RESULT_OK, with the URI as data, to the state screen as if the picker
        // had returned.
        shadowOf(status).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        status.findViewById<View>(R.id.btn_send).performClick()

        // Sending starts the inbox again; that intent is launched below to check the row has
        // moved.
        val back = nextStarted()
        val p = backend.store().report(report)
        // stateByOrg maps an organisation id to its current state id for the report.
        assertEquals(backend.store().org(org).states[1].id, p.stateByOrg[org])
        // The new timeline entry sits at index 0; before the move the timeline holds one entry, as
        // forwardWithoutAChosenOrganisationSendsNothing shows.
        assertEquals("กำลังดำเนินการ", p.timeline[0].name)
        assertEquals("กำลังซ่อม", p.timeline[0].note)
        assertNotNull(p.timeline[0].photo)
        val after = launch<ManageOrgActivityV2>(back)
        // After the move, the second tab lists one row and the first tab none.
        tab(after, 1, 1)
        tab(after, 0, 0)
    }

    /**
     * The state screen opened from the detail page receives the role the detail page was given.
     */
    @Test
    fun detailPageOpensTheStateScreenWithTheViewersRole() {
        setUpReport()
        detailHeader().findViewById<View>(R.id.btn_manage_status).performClick()
        assertEquals("staff", nextStarted().getStringExtra("role"))
    }

    /**
     * Staff search for another organisation and forward the report to it. The report's reportedTos
     * then holds only that organisation, and the report appears in that organisation's first tab.
     */
    @Test
    fun staffForwardsAReportToAnotherOrganisation() {
        setUpReport()
        // The second organisation gets its own admin so that me has no role in it.
        val other = newOrg(backend.store().addUser("b", "pw", "B", "B").id, "เขตสาทร")
        val status = forwarding()
        status.findViewById<View>(R.id.tv_search_org).performClick()
        val ask = nextStarted()
        val search = launch<ForwardMessageOrgV2>(ask)
        search.findViewById<View>(R.id.bt_search).performClick()
        row(search.findViewById(R.id.recycler_view)).findViewById<View>(R.id.frameLayout_select_org).performClick()
        assertTrue(search.isFinishing)
        // Passes the search screen's result code and intent back to the state screen, which fills
        // in the chosen organisation.
        shadowOf(status).receiveResult(ask, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        status.findViewById<View>(R.id.btn_send).performClick()

        assertEquals(ManageOrgActivityV2::class.java.name, nextStarted().component!!.className)
        // The list is exactly [other]: org is dropped, not kept beside it.
        assertEquals(listOf(other), backend.store().report(report).reportedTos)
        // the chosen organisation lists it in its first state; its inbox opened as a push message opens it (no states)
        val theirs = launch<ManageOrgActivityV2>(Intent(context, ManageOrgActivityV2::class.java)
            .putExtra("id_org", other).putExtra("title", "เขตสาทร").putExtra("role", "staff"))
        tab(theirs, 0, 1)
    }

    /**
     * Tapping the cell of the organisation's second type and accepting returns problem type 22. It
     * also stores that custom type on the report and shows it as the row's tag in the inbox.
     */
    @Test
    fun staffChangesTheProblemTypeOfAReport() {
        setUpReport()
        val status = manage()
        status.findViewById<View>(R.id.btn_change_problem_type).performClick()
        val change = launch<ChangeProblemTypeActivity>(nextStarted())
        val grid = change.findViewById<RecyclerView>(R.id.rcv_chang_prm_type)
        // Two cells, one for each custom type created by newOrg.
        waitUntil("the organisation's types") { grid.childCount == 2 }
        val lights = (0 until 2).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name_problem_type).text == "ไฟฟ้า" }
        tap(grid, lights)
        change.findViewById<View>(R.id.btn_accept).performClick()
        waitUntil("the change to be saved") { change.isFinishing }

        // 22 is the problem type newOrg attached to the second custom type.
        assertEquals(22, shadowOf(change).resultIntent.getIntExtra("id_problem", 0))
        val lightsType = backend.store().customTypes.first { it.org == org && it.name == "ไฟดับ" }.id
        assertEquals(listOf(lightsType), backend.store().report(report).customTypes)
        // The tag is the custom type's name prefixed with "#" and followed by a trailing space.
        assertEquals("#ไฟดับ ", row(tab(inbox(), 0, 1)).findViewById<TextView>(R.id.tv_tag).text.toString())
    }

    /**
     * Accepting with no cell tapped keeps problem type 20 and the first custom type, even when the
     * organisation has many more types.
     */
    @Test
    fun acceptingWithoutATapKeepsTheReportsType() {
        setUpReport()
        // more of the organisation's types than the report's type id (20), which is then no position in the list
        for (i in 1..20) backend.store().customTypes.add(Store.CustomType().also {
            // i % 9 keeps the added types' problem types between 21 and 29, so none of them maps
            // to 20.
            it.id = 5000 + i; it.org = org; it.name = "t$i"; it.problemTypes.add(21 + i % 9)
        })
        manage().findViewById<View>(R.id.btn_change_problem_type).performClick()
        val change = launch<ChangeProblemTypeActivity>(nextStarted())
        // 22 = the 2 types from newOrg + the 20 added above.
        waitUntil("the organisation's types") { change.findViewById<RecyclerView>(R.id.rcv_chang_prm_type).adapter?.itemCount == 22 }
        change.findViewById<View>(R.id.btn_accept).performClick()
        waitUntil("the change to be saved") { change.isFinishing }

        assertEquals(20, shadowOf(change).resultIntent.getIntExtra("id_problem", 0))
        val hole = backend.store().customTypes.first { it.org == org && it.name == "หลุม" }.id
        assertEquals(listOf(hole), backend.store().report(report).customTypes)
    }

    /**
     * Forward with no organisation chosen shows a toast and changes nothing. The timeline keeps
     * its single filing entry, and no screen is started.
     */
    @Test
    fun forwardWithoutAChosenOrganisationSendsNothing() {
        setUpReport()
        val status = forwarding()
        status.findViewById<View>(R.id.btn_send).performClick()

        assertEquals("กรุณาเลือกหน่วยงานที่ต้องการส่งต่อ", ShadowToast.getTextOfLatestToast())
        assertEquals(1, backend.store().report(report).timeline.size)
        // A null next-started activity means the send button launched nothing.
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
    }

    /**
     * An organisation without states cannot take a report, so picking it keeps the search open and
     * shows a toast.
     */
    @Test
    fun anOrganisationThatCannotTakeTheReportIsNotChosen() {
        setUpReport()
        val other = newOrg(backend.store().addUser("b", "pw", "B", "B").id, "เขตสาทร")
        // Clearing states leaves the organisation with no first state to put the report in.
        backend.store().org(other).states.clear()
        val status = forwarding()
        status.findViewById<View>(R.id.tv_search_org).performClick()
        val search = launch<ForwardMessageOrgV2>(nextStarted())
        search.findViewById<View>(R.id.bt_search).performClick()
        row(search.findViewById(R.id.recycler_view)).findViewById<View>(R.id.frameLayout_select_org).performClick()

        assertFalse(search.isFinishing)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("หน่วยงานที่เลือก ไม่สามารถforward"))
    }

    /**
     * When the backend refuses a state change, the state screen stays open and the report keeps
     * its first state.
     */
    @Test
    fun aRefusedUpdateLeavesTheReportAsItWas() {
        setUpReport()
        val status = manage()
        // Membership is removed after the screen has opened, so the screen itself loads but the
        // update is refused.
        backend.store().org(org).members.removeIf { it.user == me }
        status.findViewById<Spinner>(R.id.spn_p_type).setSelection(2)
        status.findViewById<View>(R.id.btn_send).performClick()

        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "ติดต่อข้อมูลไม่ได้" }
        assertFalse(status.isFinishing)
        assertEquals(backend.store().org(org).states[0].id, backend.store().report(report).stateByOrg[org])
    }

    /**
     * With a bad token the inbox shows its no-connection panel; after the token is restored,
     * tapping the panel reloads the list and hides the panel.
     */
    @Test
    fun inboxThatCannotLoadOffersARetry() {
        setUpReport()
        val token = profile.tokenJwt
        // Only the stored token is broken, so the app's requests fail while the helpers' api calls
        // still work.
        profile.tokenJwt = "not-a-token"
        val inbox = inbox()
        var page: View? = null
        waitUntil("the error") {
            page = inbox.supportFragmentManager.fragments.firstOrNull()?.view
            page?.findViewById<View>(R.id.ln_non_connect)?.visibility == View.VISIBLE
        }
        profile.tokenJwt = token
        // The panel itself is the retry control.
        page!!.findViewById<View>(R.id.ln_non_connect).performClick()
        tab(inbox, 0, 1)
        assertEquals(View.GONE, page!!.findViewById<View>(R.id.ln_non_connect).visibility)
    }

    /**
     * Starting a pull on the first tab and jumping to the last tab before the answer must leave
     * the inbox running.
     */
    @Test
    fun aTabLeftBeforeItsListCameTakesNoHarm() {
        setUpReport()
        val inbox = inbox()
        val list = tab(inbox, 0, 1)
        // a pull on the first tab, and the user swipes to the last one before the answer comes
        pull(list.parent as SwipeRefreshLayout)
        inbox.findViewById<ViewPager>(R.id.viewpager).setCurrentItem(3, false)
        settle()
        // The check is only that the inbox is still open once pending work has run.
        assertFalse(inbox.isFinishing)
    }

    /**
     * Three failing accepts leave the type screen open and the report's custom type unchanged:
     * types that cannot load, a report type outside the organisation's, and a refused save.
     */
    @Test
    fun aTypeChangeThatCannotBeMadeLeavesTheScreenOpen() {
        setUpReport()
        val hole = backend.store().customTypes.first { it.org == org && it.name == "หลุม" }.id
        manage().findViewById<View>(R.id.btn_change_problem_type).performClick()
        val asked = nextStarted()
        // Accepts, lets pending work run, and asserts the screen did not finish.
        fun accept(change: ChangeProblemTypeActivity) {
            change.findViewById<View>(R.id.btn_accept).performClick()
            settle()
            assertFalse(change.isFinishing)
        }
        // the organisation's types could not be loaded
        val token = profile.tokenJwt
        profile.tokenJwt = "not-a-token"
        accept(launch(asked))
        profile.tokenJwt = token
        // the report's type is none of the organisation's, and the user taps none
        val other = launch<ChangeProblemTypeActivity>(Intent(asked).putExtra("id_problem", 25))
        waitUntil("the organisation's types") { other.findViewById<RecyclerView>(R.id.rcv_chang_prm_type).childCount == 2 }
        accept(other)
        // the backend refuses the change (the sign-in is no longer valid)
        val refused = launch<ChangeProblemTypeActivity>(asked)
        waitUntil("the organisation's types") { refused.findViewById<RecyclerView>(R.id.rcv_chang_prm_type).childCount == 2 }
        profile.tokenJwt = "not-a-token"
        accept(refused)
        assertEquals(listOf(hole), backend.store().report(report).customTypes)
    }

    /**
     * Once the report has left org, the detail page's manage and organisation-name buttons start
     * nothing.
     */
    @Test
    fun aReportForwardedAwayOffersItsFormerOrganisationNothingToOpen() {
        setUpReport()
        // forwarded to another organisation, as ForwardMessageOrgV2 and the backend do it
        backend.store().report(report).reportedTos.remove(org)
        backend.store().report(report).stateByOrg.remove(org)
        val header = detailHeader()
        header.findViewById<View>(R.id.btn_manage_status).performClick()
        header.findViewById<View>(R.id.tv_name_org).performClick()
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
    }

    /**
     * With the report's custom types emptied, the detail page still opens the state screen,
     * passing problem id 0.
     */
    @Test
    fun aReportWhoseCustomTypeIsGoneIsStillManagedFromItsPage() {
        setUpReport()
        // its organisation's settings dropped the type it was filed with
        backend.store().report(report).customTypes.clear()
        detailHeader().findViewById<View>(R.id.btn_manage_status).performClick()
        assertEquals(0, started(ManageOrgStatusActivity::class.java).getIntExtra("id_problem", -1))
    }

    /**
     * A search refused by the backend shows its spinner at once and hides it after the refusal.
     */
    @Test
    fun aForwardSearchTheBackendRefusesStopsItsSpinner() {
        setUpReport()
        val status = forwarding()
        status.findViewById<View>(R.id.tv_search_org).performClick()
        val search = launch<ForwardMessageOrgV2>(nextStarted())
        // The token breaks after the search screen opens, so only the search request fails.
        profile.tokenJwt = "not-a-token"
        search.findViewById<View>(R.id.bt_search).performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.pg_search).visibility)
        waitUntil("the refusal") { search.findViewById<View>(R.id.pg_search).visibility == View.GONE }
    }

    /**
     * Of two reports, only the first has a photo. A row bound to the photo-less report and then
     * reused for the other must show the photo view again.
     */
    @Test
    fun aRowReusedForAReportWithAPhotoShowsIt() {
        setUpReport()
        api(backend.store().user("rep").id, "POST", "v1/fondue/",
            """{"comment":"ไฟดับ","address":"ถนนสีลม","coords":[100.53,13.72],"problem_type":22,"reported_tos":[$org],"photos":[]}""")
        val list = tab(inbox(), 0, 2)
        // Exactly one of the two rows has its photo hidden; 1 - bare is the index of the other
        // row.
        val bare = (0..1).single { row(list, it).findViewById<View>(R.id.img_report).visibility == View.GONE }
        assertEquals(View.VISIBLE, rebind(list, bare, 1 - bare).findViewById<View>(R.id.img_report).visibility)
    }

    /**
     * After the camera choice, a permission that was denied for good is not requested again.
     */
    @Test
    fun aCameraDeniedForGoodIsNotAskedAgain() {
        setUpReport()
        val status = manage()
        status.findViewById<View>(R.id.img_pic_org).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ca).performClick()
        assertFalse(askedAgainAfterDenial())
    }

    /**
     * Camera permissions are granted, so a missing file for the photo is the only thing that keeps
     * the camera from starting.
     */
    @Test
    fun aCameraWithNoFileForItsPhotoIsNotOpened() {
        setUpReport()
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        noRoomForPhotos()
        val status = manage()
        status.findViewById<View>(R.id.img_pic_org).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lny_ca).performClick()
        settle()
        assertFalse(cameraStarted(status))
    }

    /**
     * An admin's inbox opens the member screen with the organisation's id, name and
     * assign_by_admin flag, and opens the settings screen with its id.
     */
    @Test
    fun adminOpensMembersAndSettings() {
        setUpReport("admin")
        val inbox = inbox("admin")
        inbox.findViewById<View>(R.id.img_manage_member).performClick()
        val members = nextStarted()
        assertEquals(ManageMemberActivity::class.java.name, members.component!!.className)
        assertEquals(org, members.getIntExtra("id_org", 0))
        assertEquals("เขตบางรัก", members.getStringExtra("org_name"))
        assertTrue(members.getBooleanExtra("assign_by_admin", false))
        inbox.findViewById<View>(R.id.img_setting_org).performClick()
        val settings = nextStarted()
        assertEquals(SettingOrgActivity::class.java.name, settings.component!!.className)
        assertEquals(org, settings.getIntExtra("id_org", 0))
    }
}
