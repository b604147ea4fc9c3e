/*
 * Starts LoadToMain under Robolectric and checks where it sends the user, through the next
 * activity it starts. With no extras it opens the sign-in screen; when the extras name the
 * manage_staff event, it opens the staff screen of that organisation.
 */
package com.brisator.traffyreport

import android.content.Intent
import com.brisator.traffyreport.activity.LoadToMain
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class SplashTest : AppTest() {

    @Test
    fun launcherWithNoExtrasOpensSignIn() {
        Robolectric.buildActivity(LoadToMain::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun staffPushOpensStaffScreenOfItsOrganisation() {
        // The organisation id goes in as the string "3" under org_id and comes out as the int 3
        // under id_group, so LoadToMain converts and renames it; org_name passes through, and
        // assign_by_admin_noti is set to true.
        val start = Intent(context, LoadToMain::class.java)
            .putExtra("event", "manage_staff").putExtra("org_id", "3").putExtra("org_name", "Bang Rak")
        Robolectric.buildActivity(LoadToMain::class.java, start).setup()
        val next = nextStarted()
        assertEquals(ManageAddStaffActivity::class.java.name, next.component!!.className)
        assertEquals(3, next.extras!!.getInt("id_group"))
        assertEquals("Bang Rak", next.extras!!.getString("org_name"))
        assertTrue(next.extras!!.getBoolean("assign_by_admin_noti"))
    }
}
