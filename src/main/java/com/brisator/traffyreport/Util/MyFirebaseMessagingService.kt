/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification whose tap opens
 * a screen chosen by the notification's click action. onMessageReceived hands the notification
 * part and the data map to sendNotification. That method builds the tap intent from data values,
 * wraps it in a PendingIntent, optionally downloads picture_url as a big picture, makes sure the
 * channel exists on Android O and later, and posts the notification. One id from
 * Utils.createNotiID serves as both the request code and the notification id.
 */
package com.brisator.traffyreport.Util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.brisator.traffyreport.R
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.activity.ManageAddStaffActivity
import com.brisator.traffyreport.activity.ManageOrgActivityV2
import com.brisator.traffyreport.activity.ShowText
import java.io.IOException
import java.net.URL

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The token is only passed to super and is not stored or sent anywhere here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // This is null for data-only messages, and then every notification field below reads as
        // null.
        val notification = remoteMessage.notification
        val data = remoteMessage.data

        sendNotification(notification, data)
    }

    private fun sendNotification(notification: RemoteMessage.Notification?, data: Map<String, String>) {
        // The bitmap is decoded again for each message and is used as the large icon.
        val icon = BitmapFactory.decodeResource(this.resources, R.drawable.ic_stat_name)

        // This channel id must match the one registered below, or Android O and later will not
        // show the notification.
        val mBuilder = NotificationCompat.Builder(this, "channel_id")
        val notificationId = Utils.createNotiID()
        val resultIntent: Intent

        // Branches are tested in order and the first matching click action wins; a null
        // notification or an unknown action falls to the else branch.
        when {
            notification?.clickAction == "OPEN_ACT_ORG" -> {
                resultIntent = Intent(this, ShowText::class.java)
                resultIntent.putExtra("ic_title", data["org_photo"])
                resultIntent.putExtra("title", data["org_name"])
                // A msg_id of "42" becomes Int 42, while a missing key puts a null extra.
                resultIntent.putExtra("id_msg", data["msg_id"]?.toInt())
                resultIntent.putExtra("id_org", data["org_id"]?.toInt())
                resultIntent.putExtra("role", data["org_role"])
                // Only this branch sets state, so ShowText sees it just for organisation messages.
                resultIntent.putExtra("state", 1)
            }
            notification?.clickAction == "OPEN_ACT_REPORT" -> {
                resultIntent = Intent(this, ShowText::class.java)
                resultIntent.putExtra("id_msg", data["msg_id"]?.toInt())
                resultIntent.putExtra("role", "member")
            }
            notification?.clickAction == "OPEN_ACT_NOTI_TO_COMMENT" -> {
                resultIntent = Intent(this, ShowText::class.java)
                resultIntent.putExtra("id_msg", data["msg_id"]?.toInt())
                resultIntent.putExtra("role", "member")
                // This differs from the report branch only by this comment flag.
                resultIntent.putExtra("comment",true)
            }
            notification?.clickAction == "OPEN_ACT_MANAGE_STAFF" -> {
                resultIntent = Intent(this, ManageAddStaffActivity::class.java)
                // This branch sends the organisation id under id_group, while the other branches
                // use id_org.
                resultIntent.putExtra("id_group", data["org_id"]?.toInt())
                resultIntent.putExtra("org_name", data["org_name"])
                // String?.toBoolean is true only for "true" in any letter case; a missing key or
                // any other text gives false.
                resultIntent.putExtra("assign_by_admin_noti", data["assign_by_admin"].toBoolean())
            }
            notification?.clickAction == "OPEN_ACT_MANAGE_ADD_STAFF" -> {
                resultIntent = Intent(this, ManageOrgActivityV2::class.java)
                resultIntent.putExtra("id_org", data["org_id"]?.toInt())
                resultIntent.putExtra("title", data["org_name"])
                resultIntent.putExtra("ic_title", data["org_photo"])
                resultIntent.putExtra("role", data["role"])
                resultIntent.putExtra("assign_by_admin", data["assign_by_admin"].toBoolean())
            }
            notification?.clickAction == "OPEN_ACT_VERIFY_PHONE_WASAN" -> {
                // The fixed link opens in whatever app handles it, and NEW_TASK is set because the
                // start comes from outside an activity.
                resultIntent =  Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/ti/g2/exampleGroupInvite?utm_source=invitation&utm_medium=link_copy&utm_campaign=default"))
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            notification?.clickAction == "OPEN_ACT_IO_ADD_STAFF" -> {
                resultIntent =  Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/ti/p/%40exampleaccount"))
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            notification?.clickAction == "OPEN_SURVEY_STAFF_NOTI" -> {
                // The target link comes entirely from the message's url value.
                resultIntent =  Intent(Intent.ACTION_VIEW, Uri.parse(data["url"]))
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            else -> {
                resultIntent = Intent(this, Main2Activity::class.java)
            }
        }

        // This applies to every branch: if the target activity is already in the task, the
        // activities above it are closed.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The notification id is the request code, so each notification keeps its own extras; a
        // message that replaces a notification of the same id updates them. ONE_SHOT lets each fire once.
        val resultPendingIntent = PendingIntent.getActivity(this, notificationId, resultIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)
        // The title and body come from the notification part and stay empty when it is null.
        mBuilder.setContentTitle(notification?.title)
                .setContentText(notification?.body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(resultPendingIntent)
                .setContentInfo(notification?.title)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_stat_name)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_stat_name)
        try {
            // onMessageReceived runs off the main thread, so this blocking download is allowed; an
            // empty or absent picture_url skips it.
            if(data["picture_url"] != null && "" != data["picture_url"]!!){
                val url = URL(data["picture_url"])
                val image = BitmapFactory.decodeStream(url.openConnection().getInputStream())
                mBuilder.setStyle(NotificationCompat.BigPictureStyle()
                        .bigPicture(image)
                        .setSummaryText(notification?.body))
            }
        }
        catch (e: IOException) {
            // Only IOException is caught, and the notification is then posted without the big
            // picture.
            e.printStackTrace()
        }


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating an existing channel id leaves its lights, vibration and importance as they
        // were first set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel("channel_id", "channel_name", importance)
            mChannel.enableLights(true);
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(true);
            // The values alternate off and on in milliseconds: wait 100, vibrate 200, wait 300,
            // vibrate 400, wait 500.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500);
            mChannel.setShowBadge(true)
            mChannel.canShowBadge()
            notificationManager.createNotificationChannel(mChannel)
        }
        // A new message that gets the same id replaces the notification already shown under it.
        notificationManager.notify(notificationId, mBuilder.build())
    }
}
