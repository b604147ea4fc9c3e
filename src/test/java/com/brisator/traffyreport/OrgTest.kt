/*
 * Covers the user's organisations: the list split by role on the home tab, search with joining and
 * paging, the detail screen with map and QR, leaving an organisation, and the invite deep link.
 * Organisations are made through the backend API by createOrg, and roles are written straight into
 * the store by setRole. Checks then run through the app's screens. Started activities are read
 * with nextStarted, and assertStarted and assertOpensInbox check the intent's target and extras
 * against the store. Several tests break the profile token or tear a screen down mid-request to
 * check that refusals and late answers are handled.
 */
package com.brisator.traffyreport

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.activity.CreateOrgActivity
import com.brisator.traffyreport.activity.DetailOrg
import com.brisator.traffyreport.activity.LoadToMain
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.SearchOrg
import com.brisator.traffyreport.activity.ShowAllOrg
import com.brisator.traffyreport.activity.ZoomPicActivity
import com.brisator.traffyreport.fragment.FragmentOrg
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.Store
import java.util.Base64

class OrgTest : AppTest() {

    /** Creates an organisation through the backend's HTTP API as [owner] (its admin); returns its id. */
    private fun createOrg(owner: Int, name: String): Int {
        // Radius 2.0 km and centre 13.75/100.5 are what searchJoinAndDetail expects on the map and
        // in the area text.
        val body = """{"name":"$name","address":"$name road","lat":13.75,"lon":100.5,"radius_km":2.0,"photo":"data:image/png;base64,""" +
            """iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="}"""
        // The caller becomes the organisation's admin.
        return api(owner, "POST", "v1/fondue-org/", body)["id"].asInt
    }

    private fun setRole(org: Int, user: Int, role: String) {
        // Written straight to the store, with no API call and no approval step, so the role
        // applies on the next load.
        backend.store().org(org).members.add(Store.Member().also { it.user = user; it.role = role })
    }

    /**
     * Each call adds a user named "owner"; the tests call it once each.
     */
    private fun otherUser() = backend.store().addUser("owner", "pw", "Org", "Owner").id

    private fun assertStarted(type: Class<*>): Intent =
        nextStarted().also { assertEquals(type.name, it.component!!.className) }

    /**
     * The inbox intent must carry the organisation's name, its photo URL built from the backend
     * URL, the viewer's role and assign_by_admin false. statusDao must be JSON whose state ids
     * follow the store's order.
     */
    private fun assertOpensInbox(intent: Intent, me: Int) {
        assertEquals(ManageOrgActivityV2::class.java.name, intent.component!!.className)
        val org = backend.store().org(intent.getIntExtra("id_org", 0))
        assertEquals(org.name, intent.getStringExtra("title"))
        assertEquals(backend.url() + org.photo, intent.getStringExtra("ic_title"))
        assertEquals(backend.store().role(org.id, me), intent.getStringExtra("role"))
        assertEquals(false, intent.getBooleanExtra("assign_by_admin", true))
        val states = Gson().fromJson(intent.getStringExtra("statusDao"), StateOrg::class.java)
        assertEquals(org.states.map { it.id }, states.results.map { it.id })
    }

    @Test
    fun myOrganisationsSplitByRoleAndOpenTheirScreens() {
        val me = signIn()
        val main = launch<Main2Activity>(Intent(context, Main2Activity::class.java))
        // Page 1 of the home pager holds FragmentOrg.
        main.findViewById<ViewPager>(R.id.container).currentItem = 1
        val view = main.supportFragmentManager.fragments.filterIsInstance<FragmentOrg>().single().requireView()
        // With no organisations yet, the first load shows the two empty panels checked next.
        waitUntil("my organisations") { view.findViewById<TextView>(R.id.tv_count_dep).text.isNotEmpty() }
        assertTrue(view.findViewById<View>(R.id.lny_ongroups).isShown && view.findViewById<View>(R.id.lny_ongroupssub).isShown)
        val owner = otherUser()
        for (name in listOf("Org A", "Org B", "Org C")) createOrg(me, name)
        setRole(createOrg(owner, "Org S"), me, "staff")
        val followed = createOrg(owner, "Org M")
        setRole(followed, me, "member")
        createOrg(owner, "Org X")

        // the tab's retry panel reloads it as a pull-to-refresh does
        view.findViewById<View>(R.id.lny_fragment3_NoConnet).performClick()
        // 4 = three admin organisations + one staff organisation; the member one is counted
        // separately and Org X not at all.
        waitUntil("my organisations") { view.findViewById<TextView>(R.id.tv_count_dep).text.toString() == " (4 แห่ง)" }
        // Main2Activity's own start (the location permission screen) is not this job's
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
        assertEquals(" (4 แห่ง)", view.findViewById<TextView>(R.id.tv_count_dep).text.toString())
        assertEquals(" (1 แห่ง)", view.findViewById<TextView>(R.id.tv_count_sub_dep).text.toString())
        val deps = view.findViewById<ListView>(R.id.list_item_Department)
        val subDeps = view.findViewById<ListView>(R.id.list_item_subDepartment)
        // With 4 organisations, the home list shows 3 and the show-all button appears; ShowAllOrg
        // then lists all 4.
        assertEquals(3, deps.adapter.count)
        assertEquals(1, subDeps.adapter.count)
        assertTrue(deps.isShown && subDeps.isShown)
        assertFalse(view.findViewById<View>(R.id.lny_ongroups).isShown || view.findViewById<View>(R.id.lny_ongroupssub).isShown)
        assertTrue(view.findViewById<View>(R.id.lny_showdataall).isShown)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lny_showdataall2).visibility)

        deps.performItemClick(deps.adapter.getView(0, null, deps), 0, 0)
        assertOpensInbox(nextStarted(), me)
        subDeps.performItemClick(subDeps.adapter.getView(0, null, subDeps), 0, 0)
        // Followed organisations open DetailOrg with the id under id_org_sub, not id_org.
        assertEquals(followed, assertStarted(DetailOrg::class.java).getIntExtra("id_org_sub", 0))
        view.findViewById<View>(R.id.fab_search).performClick()
        assertStarted(SearchOrg::class.java)
        view.findViewById<View>(R.id.tv_create_org).performClick()
        assertStarted(CreateOrgActivity::class.java)

        view.findViewById<Button>(R.id.lny_showdataall).performClick()
        val all = launch<ShowAllOrg>(assertStarted(ShowAllOrg::class.java))
        val list = all.findViewById<ListView>(R.id.list_item_Des_Org)
        assertEquals(4, list.adapter.count)
        // Position 3 is the fourth entry, which the home list did not show.
        list.performItemClick(list.adapter.getView(3, null, list), 3, 0)
        assertOpensInbox(nextStarted(), me)
    }

    /**
     * The list puts admin organisations first, then staff ones in creation order. A reload and a
     * tap answered after the home screen is destroyed must not fail.
     */
    @Test
    fun myOrganisationsListAdminsFirstThenStaffInTheirOrderAndAnAnswerAfterLeavingIsDropped() {
        val me = signIn()
        val owner = otherUser()
        setRole(createOrg(owner, "Org S1"), me, "staff")
        createOrg(me, "Org X")
        setRole(createOrg(owner, "Org S2"), me, "staff")
        // Built through a controller so the activity can be paused, stopped and destroyed below.
        val home = Robolectric.buildActivity(Main2Activity::class.java, Intent(context, Main2Activity::class.java)).setup()
        home.get().findViewById<ViewPager>(R.id.container).currentItem = 1
        val view = home.get().supportFragmentManager.fragments.filterIsInstance<FragmentOrg>().single().requireView()
        waitUntil("my organisations") { view.findViewById<TextView>(R.id.tv_count_dep).text.toString() == " (3 แห่ง)" }
        val deps = view.findViewById<ListView>(R.id.list_item_Department)
        assertEquals(listOf("Org X", "Org S1", "Org S2"), (0 until 3).map {
            deps.adapter.getView(it, null, deps).findViewById<TextView>(R.id.tv_select_name_org).text.toString()
        })
        // reloaded, and an organisation tapped, and the home screen left before the answers
        view.findViewById<View>(R.id.lny_fragment3_NoConnet).performClick()
        deps.performItemClick(deps.adapter.getView(0, null, deps), 0, 0)
        // Destroyed before the reload and tap have been answered; settle then lets those answers
        // arrive with the screen gone.
        home.pause().stop().destroy()
        settle()
    }

    @Test
    fun searchTheBackendRefusesStopsItsSpinner() {
        signIn()
        val token = profile.tokenJwt
        // The bad token makes the search request fail.
        profile.tokenJwt = "not-a-token"
        val search = launch<SearchOrg>(Intent(context, SearchOrg::class.java))
        search.findViewById<EditText>(R.id.et_search).setText("bangkok")
        val spinner = search.findViewById<View>(R.id.pg_search)
        search.findViewById<View>(R.id.bt_search).performClick()
        assertEquals(View.VISIBLE, spinner.visibility)
        waitUntil("the refusal") { spinner.visibility == View.GONE }
        // the sign-in lapses between the answer on my organisations and the search itself
        profile.tokenJwt = token
        search.findViewById<View>(R.id.bt_search).performClick()
        profile.tokenJwt = "not-a-token"
        // The token is valid at the click and broken just after it, so a later request the search
        // sends is refused; the spinner must still clear.
        assertEquals(View.VISIBLE, spinner.visibility)
        waitUntil("the search's refusal") { spinner.visibility == View.GONE }
    }

    /**
     * Of two search rows, only one has a sent request. Reusing that row for the other organisation
     * must show the join label again.
     */
    @Test
    fun aSearchRowReusedForAnotherOrganisationShowsItsOwnRequest() {
        val me = signIn()
        val owner = otherUser()
        setRole(createOrg(owner, "Bangkok North"), me, "member")
        createOrg(owner, "Bangkok South")
        val rows = search("bangkok").findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("rows") { rows.childCount == 2 }
        fun label(row: View) = row.findViewById<Button>(R.id.tv_follow).text.toString()
        // The sent label has a check-mark prefix; exactly one row shows it.
        val sent = (0..1).single { label(rows.findViewHolderForAdapterPosition(it)!!.itemView) == "\u2713 ส่งคำขอแล้ว" }
        assertEquals("+ เจ้าหน้าที่", label(rebind(rows, sent, 1 - sent)))
    }

    @Test
    fun detailOfAnOrganisationTheBackendCannotFindSaysSo() {
        signIn()
        // The id is passed as a string, and no organisation with it exists in the store.
        val detail = launch<DetailOrg>(Intent(context, DetailOrg::class.java).putExtra("id_org", "4242"))
        waitUntil("the answer") { detail.findViewById<View>(R.id.linearLayoutNoConnect).visibility == View.VISIBLE }
        // The loading spinner must be hidden as well as the error shown.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pg_loading).visibility)
    }

    /**
     * Opens SearchOrg, searches for name, and returns once the result text is filled, whether with
     * a count or with no match.
     */
    private fun search(name: String): SearchOrg {
        val search = launch<SearchOrg>(Intent(context, SearchOrg::class.java))
        search.findViewById<EditText>(R.id.et_search).setText(name)
        search.findViewById<View>(R.id.bt_search).performClick()
        val result = search.findViewById<TextView>(R.id.result_search)
        waitUntil("search results") { result.text.isNotEmpty() }
        return search
    }

    /**
     * Searching "bangkok" matches two of three organisations. My own row opens my inbox as admin,
     * and another row joins me as member. Its detail shows name, address, area, map circle and a
     * QR that opens full size.
     */
    @Test
    fun searchJoinAndDetail() {
        val me = signIn()
        val owner = otherUser()
        val north = createOrg(owner, "Bangkok North")
        createOrg(owner, "Chiang Mai")
        val mine = createOrg(me, "My Bangkok")

        val search = search("bangkok")
        // Both "Bangkok North" and "My Bangkok" match the lower-case query; "Chiang Mai" does not.
        assertEquals("ผลการค้นหา 2 รายการ", search.findViewById<TextView>(R.id.result_search).text.toString())
        val rows = search.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("rows") { rows.childCount == 2 }
        val row = (0 until 2).map { rows.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tv_select_name_org).text.toString() }
        // My own organisation's row has no join button.
        assertEquals(View.GONE, row.getValue("My Bangkok").findViewById<View>(R.id.tv_follow).visibility)
        row.getValue("My Bangkok").findViewById<View>(R.id.ln_list).performClick()
        val inbox = assertStarted(ManageOrgActivityV2::class.java)
        assertEquals(mine, inbox.getIntExtra("id_org", 0))
        assertEquals("admin", inbox.getStringExtra("role"))

        val follow = row.getValue("Bangkok North").findViewById<Button>(R.id.tv_follow)
        assertEquals("+ เจ้าหน้าที่", follow.text.toString())
        follow.performClick()
        // Joining gives the role "member" in the store.
        waitUntil("the join") { backend.store().role(north, me) != null }
        assertEquals("member", backend.store().role(north, me))
        assertEquals("\u2713 ส่งคำขอแล้ว", follow.text.toString())
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "ขอเป็นเจ้าหน้าที่สำเร็จ" }

        row.getValue("Bangkok North").findViewById<View>(R.id.ln_list).performClick()
        val detail = launch<DetailOrg>(assertStarted(DetailOrg::class.java))
        waitUntil("the organisation") { detail.findViewById<TextView>(R.id.tv_name_title).text.isNotEmpty() }
        assertEquals("Bangkok North", detail.findViewById<TextView>(R.id.tv_name_title).text.toString())
        assertEquals("Bangkok North road", detail.findViewById<TextView>(R.id.tv_detail_title).text.toString())
        // Area π × 2² ≈ 12.566 km², shown rounded to two decimals as 12.57.
        assertEquals("พื้นที่รับผิดชอบ 12.57 ตร.กม.", detail.findViewById<TextView>(R.id.tv_area).text.toString())
        assertEquals("ยกเลิกขอเป็นเจ้าหน้าที่", detail.findViewById<Button>(R.id.btn_follow).text.toString())
        var map: GoogleMap? = null
        (detail.supportFragmentManager.findFragmentById(R.id.fragment_map_org) as SupportMapFragment).getMapAsync { map = it }
        waitUntil("the map") { map != null }
        val circle = map!!.circles.single()
        // The circle radius is in metres: 2.0 km × 1000 = 2000.
        assertEquals(2000.0, circle.radius, 0.0)
        assertEquals(13.75, circle.center.latitude, 1e-9)
        assertEquals(100.5, circle.center.longitude, 1e-9)

        // Opening the detail creates a QR record for the organisation, with typeQr "report-org".
        waitUntil("the QR code") { backend.store().qrs.any { it.group == north } }
        val qr = backend.store().qrs.single { it.group == north }
        assertEquals("report-org", qr.typeQr)
        val image = detail.findViewById<ImageView>(R.id.img_qr_org)
        // The image gets its click listener only after the QR has loaded.
        waitUntil("the QR image") { image.hasOnClickListeners() }
        image.performClick()
        assertEquals(backend.url() + qr.photo, assertStarted(ZoomPicActivity::class.java).getStringExtra("url"))
    }

    /**
     * With 12 matches the first page has 10 rows; scrolling to the last row loads the remaining 2.
     */
    @Test
    fun searchLoadsMoreAtTheEndOfTheList() {
        signIn()
        val owner = otherUser()
        for (i in 1..12) createOrg(owner, "Bangkok $i")
        val rows = search("bangkok").findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("the first page") { rows.adapter!!.itemCount == 10 }
        rows.scrollToPosition(9)
        waitUntil("the next page") { rows.adapter!!.itemCount == 12 }
    }

    @Test
    fun searchWithNoMatch() {
        signIn()
        createOrg(otherUser(), "Bangkok North")
        val search = search("Phuket")
        // No match shows the message and hides the list.
        assertEquals("ไม่พบข้อมูลที่ค้นหา", search.findViewById<TextView>(R.id.result_search).text.toString())
        assertEquals(View.GONE, search.findViewById<View>(R.id.recycler_view).visibility)
    }

    @Test
    fun memberLeavesTheOrganisation() {
        val me = signIn()
        val org = createOrg(otherUser(), "Bangkok North")
        setRole(org, me, "member")
        // Opened as a followed organisation, via id_org_sub.
        val detail = launch<DetailOrg>(Intent(context, DetailOrg::class.java).putExtra("id_org_sub", org))
        val button = detail.findViewById<Button>(R.id.btn_follow)
        waitUntil("the organisation") { detail.findViewById<TextView>(R.id.tv_name_title).text.isNotEmpty() }
        assertEquals("ยกเลิกขอเป็นเจ้าหน้าที่", button.text.toString())
        button.performClick()
        // Leaving removes the membership, so role becomes null.
        waitUntil("the leave") { backend.store().role(org, me) == null }
        assertEquals("ขอเป็นเจ้าหน้าที่", button.text.toString())
        waitUntil("the toast") { ShadowToast.getTextOfLatestToast() == "ยกเลิกขอเป็นเจ้าหน้าที่สำเร็จ" }
    }

    /**
     * A link with the organisation's group parameter opens DetailOrg. For a non-member it shows an
     * invite dialog, and "yes" makes the user a member.
     */
    @Test
    fun deepLinkAsksANonMemberToJoin() {
        val me = signIn()
        val org = createOrg(otherUser(), "Bangkok North")
        // The group parameter is Base64 of the decimal id string; for example, id 3 encodes as
        // "Mw==".
        val group = Base64.getEncoder().encodeToString(org.toString().toByteArray())
        Robolectric.buildActivity(LoadToMain::class.java, Intent(context, LoadToMain::class.java)
            .setData(Uri.parse(backend.url() + "link/?group=$group"))).setup()
        launch<DetailOrg>(assertStarted(DetailOrg::class.java))
        waitUntil("the invite") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Bangkok North", dialog.findViewById<TextView>(R.id.tv_org).text.toString())
        // The dialog alone does not join; the role stays unset until "yes" is tapped.
        assertNull(backend.store().role(org, me))
        dialog.findViewById<View>(R.id.btn_yes).performClick()
        waitUntil("the join") { backend.store().role(org, me) == "member" }
    }
}
