/*
 * Drives the app's Firebase messaging service with hand-built RemoteMessage bundles and checks
 * where the resulting notification leads. deliver packs key/value pairs into a Bundle and hands it
 * to a service set up by Robolectric. tap finds a posted notification by its title through the
 * NotificationManager shadow, fires its content PendingIntent and returns the activity intent that
 * this started. Messages must be delivered before tap looks for them.
 */
package com.brisator.traffyreport

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.brisator.traffyreport.Util.MyFirebaseMessagingService
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J15: a push message becomes a notification whose tap opens the screen it names. */
class PushTest : AppTest() {

    private fun deliver(vararg values: Pair<String, String>) {
        val bundle = Bundle()
        for ((key, value) in values) bundle.putString(key, value)
        // Each call sets up a new service instance, so no service state carries from one delivered
        // message to the next.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(bundle))
    }

    /** Taps the notification with this title (the last one shown), giving the activity intent it starts. */
    private fun tap(title: String?): Intent {
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // The match uses last rather than first, so among notifications with the same title the
        // newest is tapped. A null title matches a notification posted without EXTRA_TITLE. If
        // nothing matches, last throws NoSuchElementException.
        shown.last { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == title }.contentIntent.send()
        return nextStarted()
    }

    private fun staffMessage(org: String, name: String) = deliver(
        "gcm.notification.title" to "Staff of $name", "gcm.notification.body" to "You were made staff",
        "gcm.notification.click_action" to "OPEN_ACT_MANAGE_STAFF",
        "org_id" to org, "org_name" to name, "assign_by_admin" to "true")

    @Test
    fun staffMessageOpensItsOrganisation() {
        // The first message, for org 3, exists so that two notifications are shown. The tapped
        // one, found by its title, must carry org 4's extras, with the string org_id "4" turned
        // into the int extra id_group.
        staffMessage("3", "Bang Rak")
        staffMessage("4", "Pathum Wan")
        val open = tap("Staff of Pathum Wan")
        assertEquals(ManageAddStaffActivity::class.java.name, open.component!!.className)
        assertEquals(4, open.extras!!.getInt("id_group"))
        assertEquals("Pathum Wan", open.extras!!.getString("org_name"))
        assertTrue(open.extras!!.getBoolean("assign_by_admin_noti"))
    }

    @Test
    fun dataOnlyMessageOpensMain() {
        // The message has no gcm.notification keys, so tap(null) looks for a notification without
        // a title, and tapping it must open Main2Activity.
        deliver("event" to "new_msg", "org_id" to "3", "msg_id" to "7")
        assertEquals(Main2Activity::class.java.name, tap(null).component!!.className)
    }
}
