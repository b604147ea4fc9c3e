/*
 * Decides which screen to open when the app starts and shows the stored organization photo while
 * it decides. It first asks Firebase Dynamic Links about the launching intent: a link carrying a
 * group parameter opens DetailOrg. Otherwise the intent extras, keyed by an event value, open
 * ShowText, ManageAddStaffActivity, ManageOrgActivityV2 or an external URL. With none of these,
 * LoginActivity opens after a two-second wait. Each route calls finishAffinity before
 * startActivity, and if the link lookup fails the error is only logged and no screen is started.
 */
package com.brisator.traffyreport.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import java.nio.charset.StandardCharsets

@Suppress("DEPRECATION")
class LoadToMain : AppCompatActivity() {
    /**
     * These three fields are written only inside the dynamic-link success listener.
     */
    private var idOrg: String? = null
    private var paramValue: String? = null
    private var deepLink: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load_to_main)
        val sharedPreferProfile = SharedPreferProfile(applicationContext)

        val orgPaid = findViewById<ImageView>(R.id.iv_org_paid)

        // The photo is loaded only when photoOrg is not empty; the background resource is cleared
        // first so the photo or placeholder is not drawn over it.
        if (sharedPreferProfile.photoOrg != "") {
            orgPaid.setBackgroundResource(0)
            Glide
                .with(applicationContext)
                .load(sharedPreferProfile.photoOrg)
                .apply(
                    RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.no_image_placeholder)
                    .circleCrop())
                .into(orgPaid)
        }


        // The lookup completes asynchronously, and the listeners are bound to this activity, so
        // they are dropped once it stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { data ->
                    deepLink = null

                    // A link without its group parameter starts the app as a plain start does.
                    if (data?.link?.getQueryParameter("group") != null) {

                        deepLink = data.link
                        // Only the first group value is used, and it is decoded as Base64 with
                        // DEFAULT flags into a UTF-8 string. Input that is not valid Base64 makes
                        // Base64.decode throw IllegalArgumentException inside the listener.
                        paramValue = deepLink!!.getQueryParameters("group").get(0)

                        val groupBytes = Base64.decode(paramValue, Base64.DEFAULT)

                        idOrg = String(groupBytes, StandardCharsets.UTF_8)

                        // The decoded id is passed as a String extra, while the notification
                        // routes below pass id_org as an Int.
                        val main = Intent(this, DetailOrg::class.java)
                        main.putExtra("id_org", idOrg)
                        finishAffinity()

                        startActivity(main)

                    } else {
                        // Each extra is read through a string template, so a missing key becomes
                        // the text "null", and toInt on that text or any non-numeric value throws
                        // NumberFormatException. The branches are tested in order, and the first
                        // one whose event and id key match is taken.
                        val extras = intent.extras

                        if (extras != null
                            && extras["org_id"] != null
                            && extras["event"] == "new_msg"
                        ) {
                            val main = Intent(this@LoadToMain, ShowText::class.java)

                            main.putExtra("ic_title", "${extras["org_photo"]}")
                            main.putExtra("title", "${extras["org_name"]}")
                            // msg_id is only read here, not checked, so a new_msg payload without
                            // it fails in toInt.
                            main.putExtra("id_msg", "${extras["msg_id"]}".toInt())
                            main.putExtra("id_org", "${extras["org_id"]}".toInt())
                            main.putExtra("role", "${extras["org_role"]}")
                            main.putExtra("state", 1)

                            finishAffinity()
                            startActivity(main)

                        } else if (extras != null
                            && extras["msg_id"] != null
                            && extras["event"] == "update_msg"
                        ) {
                            val main = Intent(this@LoadToMain, ShowText::class.java)

                            main.putExtra("id_msg", "${extras["msg_id"]}".toInt())
                            // For update_msg the role is always "member", and the title and icon
                            // extras are left out.
                            main.putExtra("role","member")
                            main.putExtra("state", 1)

                            finishAffinity()
                            startActivity(main)

                        } else if (extras != null
                            && extras["msg_id"] != null
                            && extras["event"] == "comment_msg"
                        ) {
                            val main = Intent(this@LoadToMain, ShowText::class.java)

                            main.putExtra("id_msg", "${extras["msg_id"]}".toInt())
                            main.putExtra("role","member")
                            // comment_msg passes comment as true and sets no state extra, unlike
                            // the two ShowText routes above.
                            main.putExtra("comment",true)

                            finishAffinity()
                            startActivity(main)

                        } else if (extras != null
                            && extras["org_id"] != null
                            && extras["event"] == "manage_staff"
                        ) {
                            val main = Intent(this@LoadToMain, ManageAddStaffActivity::class.java)

                            // The organization id goes under the id_group key for this screen.
                            main.putExtra("id_group", "${extras["org_id"]}".toInt())
                            main.putExtra("org_name", "${extras["org_name"]}")
                            main.putExtra("assign_by_admin_noti",true)

                            finishAffinity()
                            startActivity(main)

                        }  else if (extras != null
                            && extras["org_id"] != null
                            && extras["event"] == "manage_add_staff"
                        ) {
                            val main = Intent(this@LoadToMain, ManageOrgActivityV2::class.java)

                            main.putExtra("id_org", "${extras["org_id"]}".toInt())
                            main.putExtra("title", "${extras["org_name"]}")
                            main.putExtra("ic_title", "${extras["org_photo"]}")
                            // The role comes from the "role" key here, whereas new_msg reads
                            // "org_role".
                            main.putExtra("role", "${extras["role"]}")
                            main.putExtra("assign_by_admin", true)

                            finishAffinity()
                            startActivity(main)

                        } else if (extras != null
                            && extras["event"] == "noti_tag"
                        ) {

                            // noti_tag needs no id and hands the url extra to whatever app handles
                            // ACTION_VIEW; without a url the string "null" is parsed.
                            val detail = Intent(Intent.ACTION_VIEW, Uri.parse("${extras["url"]}"))
                            detail.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK))


                            finishAffinity()
                            startActivity(detail)
                        } else {
                            // Fallback: a background thread waits 2000 ms and then opens
                            // LoginActivity. If the thread is interrupted, the stack trace is
                            // printed and no screen is opened.
                            Thread {
                                try {
                                    Thread.sleep(2000)
                                    val intent = Intent(applicationContext, LoginActivity::class.java)

                                    finishAffinity()
                                    startActivity(intent)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }.start()
                        }

                    }

                }.addOnFailureListener(this) { e -> Log.d("Splash", "getDynamicLink:onFailure", e) }

    }
}
