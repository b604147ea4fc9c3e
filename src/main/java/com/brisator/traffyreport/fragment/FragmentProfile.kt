/*
 * Shows the signed-in user's profile: once the view exists it wires three buttons and asks the
 * backend for the user's record, then fills in the name, phone and photo when the answer comes.
 * The JWT and user id come from SharedPreferProfile, which is built only after the fragment has a
 * context. The request goes through the HttpManagerNeo service, whose callbacks run on the main
 * thread, so InfoUserCallback can set the views directly. Editing and the history list open their
 * own activities, and logging out is left to Utils.logout.
 */
package com.brisator.traffyreport.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brisator.traffyreport.DAO.GetUser
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.HistoryMeActivity
import com.brisator.traffyreport.activity.PageEditUser
import com.brisator.traffyreport.manager.HttpManagerNeo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Main2Activity tab 3: the signed-in user's name, photo and phone; edit, my reports and log out. */
class FragmentProfile : Fragment() {
    private var sharedPreferProfile: SharedPreferProfile? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built here rather than at construction because a fragment has no context until it is
        // attached; the token and the id below are both read from it.
        sharedPreferProfile = SharedPreferProfile(context)

        view.findViewById<View>(R.id.btn_edit_profile).setOnClickListener {
            startActivity(Intent(activity, PageEditUser::class.java))
        }
        view.findViewById<View>(R.id.btn_history_me).setOnClickListener {
            startActivity(Intent(activity, HistoryMeActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_logout).setOnClickListener { Utils.logout(activity) }

        // The token is sent as a Bearer Authorization value and the id names the user to look up.
        // enqueue returns at once, so the views keep their layout text until the callback runs.
        HttpManagerNeo.getInstance().service.getInfoId("Bearer " + sharedPreferProfile!!.tokenJwt, sharedPreferProfile!!.idUsername)
            .enqueue(InfoUserCallback(view))
    }

    /**
     * Keeps the fragment's root view so the answer is written into the views the request was made
     * for.
     */
    private inner class InfoUserCallback(val view: View) : Callback<GetUser> {
        override fun onResponse(call: Call<GetUser>, response: Response<GetUser>) {
            // Retrofit gives a null body for a non-2xx answer or one without content; the views
            // are then left as they were and no message is shown.
            val user = response.body() ?: return
            view.findViewById<TextView>(R.id.tv_name_me).text = user.firstName + " " + user.lastName
            view.findViewById<TextView>(R.id.tv_phone_me).text = user.phone
            // Glide.with(view) ties the load to the view's lifecycle. The same drawable is shown
            // while loading and when the address fails, and the photo is cropped to a circle.
            Glide.with(view).load(user.getgravatar())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.nouserimage2).error(R.drawable.nouserimage2))
                .into(view.findViewById<ImageView>(R.id.img_profile_me))
        }

        /**
         * Reached when the request cannot complete (no connection, a timeout or an answer Gson
         * cannot read), not for an HTTP error status.
         */
        override fun onFailure(call: Call<GetUser>, t: Throwable) {
            Utils.showToast(context, "ติดต่อข้อมูลไม่ได้")
        }
    }
}
