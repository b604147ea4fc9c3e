/*
 * Shows one organisation's details, its area on a map and its report QR code, and lets the
 * signed-in user ask to become its staff or withdraw that request. Startup reads the organisation
 * id from the intent extras and checks the stored JWT. It then chains two requests: the member
 * list from callFollowOrg, then the organisation record from callGetOrg. That record either sends
 * admins and staff to ManageOrgActivyV2 or fills this page, which starts the QR lookup; the lookup
 * creates a QR code when the server reports none. The map arrives separately through onMapReady,
 * and the follow button's label doubles as the request state that setBtnFollow reads and flips.
 */
package com.brisator.traffyreport.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.brisator.traffyreport.DAO.GetUserMember
import com.brisator.traffyreport.DAO.GroupMember
import com.brisator.traffyreport.DAO.PatchOrg
import com.brisator.traffyreport.DAO.QrCodeOrg
import com.brisator.traffyreport.DAO.ResultMember
import com.brisator.traffyreport.DAO.ResultQrCodeOrg
import com.brisator.traffyreport.DAO.ResultUserMember
import com.brisator.traffyreport.DAO.SearchQrCode
import com.brisator.traffyreport.DAO.StateOrg
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.MySupportMapFragment
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.brisator.traffyreport.manager.HttpManagerQr
import kotlinx.android.synthetic.main.activity_detail_org.*
import mehdi.sakout.fancybuttons.FancyButton
import org.parceler.Parcels
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.math.roundToInt

/**
 * The activity is also the map's OnMapReadyCallback, so the getMapAsync call in onCreate delivers
 * the map to onMapReady here.
 */
class DetailOrg : AppCompatActivity(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    private var mapFragment: MySupportMapFragment? = null
    /**
     * The organisation id as a string from the id_org extra. When present it takes priority over
     * idOrgSub and subDep in both request methods, and it is parsed with toInt, so a non-numeric
     * value throws NumberFormatException.
     */
    private var idOrg: String? = null
    /**
     * Set from the id_org_sub extra with getInt, which yields 0 when the key is absent; 0 means
     * the id is taken from subDep instead.
     */
    private var idOrgSub: Int? = null
    /**
     * When true, the follow button is hidden and callGetOrg skips matching the user against the
     * member list, so the redirect to the management screen is not taken.
     */
    private var assign_by_admin =false
    private var sharedPreferProfile: SharedPreferProfile? = null
    /**
     * The member list from callFollowOrg. callGetOrg reads it to find the current user's role, and
     * callGetOrg is started only from callFollowOrg's success branch, after this is set.
     */
    private var dataFollow: GetUserMember? = null
    /**
     * Decoded from the statusDao JSON extra and re-encoded only to pass on to ManageOrgActivityV2.
     */
    private var statusOrg: StateOrg? = null
    private var subDepResultMember: ResultMember? = null
    private var subDep: GroupMember? = null
    /**
     * The latest QR search result; the image's click listener reads results[0] from it at tap
     * time.
     */
    private var getQrCodeOrg: SearchQrCode? = null
    /**
     * The QR created by callCreateQrLineOrg; its photo URL is read again when the image is tapped.
     */
    private var qrOrg: ResultQrCodeOrg? = null
    /**
     * The organisation record from callGetOrg. callGetQrCodeOrg, callCreateQrLineOrg, addCircleMap
     * and dialogInviteStaff each dereference it with !!, so they must run only after that
     * response.
     */
    private var dataOrg: GroupMember? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_org)
        val extras = intent.extras
        if (extras != null) {
            // Both subDepartment extras are Parceler-wrapped parcelables and are unwrapped here.
            subDep = Parcels.unwrap(intent.getParcelableExtra("subDepartment"))
            subDepResultMember = Parcels.unwrap(intent.getParcelableExtra("subDepartment_resultMember"))
            idOrg = extras.getString("id_org")
            idOrgSub = extras.getInt("id_org_sub")
            assign_by_admin =extras.getBoolean("assign_by_admin")!!
            statusOrg = Gson().fromJson(extras.getString("statusDao"), StateOrg::class.java)
        }
        mapFragment = supportFragmentManager.findFragmentById(R.id.fragment_map_org) as MySupportMapFragment
        // getMapAsync returns at once and calls onMapReady on this activity later, independent of
        // the network requests.
        mapFragment!!.getMapAsync(this)
        sharedPreferProfile = SharedPreferProfile(applicationContext)
        // A refresh needs both the token and its timestamp; if either is missing, Utils.logout is
        // called instead.
        if (sharedPreferProfile!!.tokenJwt != null && sharedPreferProfile!!.timeTokenJwt != null) {
            Utils.refreshToken(this, sharedPreferProfile!!.timeTokenJwt)
        } else {
            Utils.logout(this)
        }
        initInstances()
    }

    /**
     * Puts the page into a loading state and starts the request chain; the content and error
     * layouts stay hidden until a response decides which one to show.
     */
    private fun initInstances() {
        linearLayoutNoConnect.visibility = View.GONE
        linearLayout.visibility = View.GONE
        if(assign_by_admin == true){
            btn_follow.visibility= View.GONE
        }
        pg_loading.visibility = View.VISIBLE
        // With no token, the user is sent to LoginActivity and this screen closes without making
        // any request.
        if (sharedPreferProfile!!.tokenJwt == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        } else {
            callFollowOrg()
        }
    }

    /**
     * Fetches the organisation's member list, choosing the id in this order: id_org as an integer,
     * else subDep.id when id_org_sub is 0, else id_org_sub itself. For example, with no id_org and
     * id_org_sub 7, organisation 7 is requested. On success it updates the follow button and only
     * then starts callGetOrg.
     */
    private fun callFollowOrg() {
        val service: Call<GetUserMember>
        if (idOrg != null) {
            service = HttpManagerNeo.getInstance().service.getFollowOrgV2("Bearer " + sharedPreferProfile!!.tokenJwt, idOrg!!.toInt())
        } else {
            if (idOrgSub != null && idOrgSub!! == 0) {
                val tokenJwt = sharedPreferProfile!!.tokenJwt
                service = HttpManagerNeo.getInstance().service.getFollowOrgV2("Bearer " + tokenJwt, subDep!!.id!!)
            } else {
                service = HttpManagerNeo.getInstance().service.getFollowOrgV2("Bearer " + sharedPreferProfile!!.tokenJwt, idOrgSub!!)
            }
        }
        service.enqueue(object : Callback<GetUserMember> {
            override fun onResponse(call: Call<GetUserMember>, response: Response<GetUserMember>) {
                if (response.isSuccessful) {
                    linearLayoutNoConnect.visibility = View.GONE
                    dataFollow = response.body()
                    setFollow(dataFollow, sharedPreferProfile)
                    callGetOrg()
                } else {
                    // A failing status is logged and shown as a network failure is.
                    Log.d("error", subDep?.id.toString())
                    pg_loading.visibility = View.GONE
                    linearLayoutNoConnect.visibility = View.VISIBLE
                }
            }

            // A network failure shows the no-connection layout, and callGetOrg is not started.
            override fun onFailure(call: Call<GetUserMember>, t: Throwable) {
                linearLayoutNoConnect.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Asks the QR service to generate a report QR for dataOrg with a fixed title, frame type 1 and
     * QR type 0. It then shows the returned photo and makes the image open ZoomPicActivity when
     * tapped. In this file it is called from callGetQrCodeOrg when the search reports a count of
     * 0.
     */
    fun callCreateQrLineOrg() {
        val qrCodeOrg = QrCodeOrg()
        qrCodeOrg.title = "QR สำหรับรับแจ้ง"
        qrCodeOrg.typeFrame = 1
        qrCodeOrg.desc = ""
        qrCodeOrg.groupId = dataOrg!!.id
        qrCodeOrg.type_qr = 0
        HttpManagerQr.getInstance().service.getQrLineOrg(qrCodeOrg).enqueue(object : Callback<ResultQrCodeOrg?> {
            override fun onResponse(call: Call<ResultQrCodeOrg?>, response: Response<ResultQrCodeOrg?>) {
                if (response.isSuccessful) {
                    qrOrg = response.body()
                    try {
                        // Turning off both Glide caches makes the image load from the URL again
                        // instead of showing a cached copy of an earlier QR.
                        Glide.with(applicationContext).load(qrOrg!!.photo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_org)
                    } catch (e: ArrayIndexOutOfBoundsException) {
                        img_qr_org.visibility = View.GONE
                    }
                    img_qr_org.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val intent = Intent(this@DetailOrg, ZoomPicActivity::class.java)
                            intent.putExtra("url", qrOrg!!.photo)
                            startActivity(intent)
                        }
                    })
                }
            }

            // On failure the QR image is left unset and gets no click listener.
            override fun onFailure(call: Call<ResultQrCodeOrg?>, t: Throwable) {}
        })
    }

    /**
     * Fetches the organisation record, choosing the id the same way as callFollowOrg. The user's
     * role comes from filtering dataFollow.results by the stored user id. An admin or staff role
     * opens ManageOrgActivityV2 and finishes this activity; anyone else gets the detail page.
     */
    private fun callGetOrg() {
        val service: Call<GroupMember>
        if (idOrg != null) {
            service = HttpManagerNeo.getInstance().service.getOrgProblemTypes("Bearer " + sharedPreferProfile!!.tokenJwt, idOrg!!.toInt())
        } else {
            if (idOrgSub != null && idOrgSub!! == 0) {
                service = HttpManagerNeo.getInstance().service.getOrgProblemTypes("Bearer " + sharedPreferProfile!!.tokenJwt, subDep!!.id!!)
            } else {
                service = HttpManagerNeo.getInstance().service.getOrgProblemTypes("Bearer " + sharedPreferProfile!!.tokenJwt, idOrgSub!!)
            }
        }
        service.enqueue(object : Callback<GroupMember> {
            // Holds the current user's entries from the member list; it stays null when
            // assign_by_admin is true or when dataFollow or its results are null.
            var userStaff : List<ResultUserMember>? = null
            override fun onResponse(call: Call<GroupMember>, response: Response<GroupMember>) {
                if (response.isSuccessful) {
                    linearLayoutNoConnect.visibility = View.GONE
                    linearLayout.visibility = View.GONE
                    pg_loading.visibility = View.GONE
                    dataOrg = response.body()
                    if (assign_by_admin == false) {
                        // idUsername is parsed with toInt for each member compared, so a
                        // non-numeric stored id throws here.
                        userStaff = dataFollow?.results?.filter { it->
                            it.id==sharedPreferProfile!!.idUsername.toInt()
                        }
                    }
                    // When the filter matches nobody, userStaff is an empty list and get(0)
                    // throws, which lands in the catch block below. So the else branch runs when
                    // userStaff is null or when the first match has some other role.
                    try {
                        // admins and staff of the organisation go straight to the management screen
                        if(userStaff?.get(0)?.role == "admin" || userStaff?.get(0)?.role == "staff"){
                            val intent = Intent(this@DetailOrg, ManageOrgActivityV2::class.java)
                            intent.putExtra("title", dataOrg!!.name)
                            intent.putExtra("ic_title", dataOrg!!.photo)
                            intent.putExtra("id_org", dataOrg!!.id)
                            intent.putExtra("role", userStaff!![0].role)
                            intent.putExtra("backPress", 1)
                            intent.putExtra("statusDao", Gson().toJson(statusOrg))
                            startActivity(intent)
                            // Finishing here removes this screen from the back stack, so going
                            // back from the management screen does not return to it.
                            finish()
                        }else{
                            linearLayout.visibility = View.VISIBLE
                            try {
                                Glide.with(applicationContext).load(dataOrg!!.photo)
                                    .apply(RequestOptions.centerInsideTransform()
                                        .placeholder(R.drawable.no_image_placeholder)
                                        .error(R.drawable.nouserimage2)
                                        .circleCrop()).into(img_title)
                            } catch (e: ArrayIndexOutOfBoundsException) {
                                img_title.setImageResource(R.drawable.nouserimage2)
                            }
                            tv_name_title.text = dataOrg!!.name
                            tv_detail_title.text =dataOrg!!.address
                            //update map
                            addCircleMap((dataOrg!!.radiusKm * 1000).roundToInt())
                            // coords holds longitude first, so index 1 is the latitude that LatLng
                            // takes as its first argument.
                            val location = LatLng(dataOrg!!.coords[1], dataOrg!!.coords[0])
                            // mMap is set only in onMapReady, which runs asynchronously. If this
                            // response arrives before the map is ready, the map is left as it is.
                            mMap?.addMarker(MarkerOptions().position(location).title(dataOrg!!.address))
                            mMap?.moveCamera(CameraUpdateFactory.newLatLng(location))
                            mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13f))
                            // The area is pi times the radius squared, with pi as 3.14159, to two
                            // decimals; for example radiusKm 2 gives 12.56636, shown as 12.57.
                            val area = String.format("%.2f", dataOrg!!.radiusKm * dataOrg!!.radiusKm * 3.14159)
                            tv_area.text = "พื้นที่รับผิดชอบ $area ตร.กม."
                            // The button is bound only here because setBtnFollow needs dataOrg.id
                            // from this response.
                            btn_follow.setOnClickListener(object : View.OnClickListener {
                                override  fun onClick(view: View) {
                                    setBtnFollow(dataOrg!!.id,sharedPreferProfile)
                                }
                            })
                            callGetQrCodeOrg()
                            // The invite dialog appears only for an organisation opened by id_org
                            // and only when no member lookup took place.
                            if(idOrg != null && userStaff == null) {
                                dialogInviteStaff()
                            }
                        }
                    }catch (e: Exception){
                        dataOrg = response.body()
                        linearLayout.visibility = View.VISIBLE
                        try {
                            Glide.with(applicationContext).load(dataOrg!!.photo)
                                .apply(RequestOptions.centerInsideTransform()
                                    .placeholder(R.drawable.no_image_placeholder)
                                    .error(R.drawable.nouserimage2)
                                    .circleCrop()).into(img_title)
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            img_title.setImageResource(R.drawable.nouserimage2)
                        }
                        tv_name_title.text = dataOrg!!.name
                        tv_detail_title.text =dataOrg!!.address
                        //update map
                        addCircleMap((dataOrg!!.radiusKm * 1000).roundToInt())
                        val location = LatLng(dataOrg!!.coords[1], dataOrg!!.coords[0])
                        mMap?.addMarker(MarkerOptions().position(location).title(dataOrg!!.address))
                        mMap?.moveCamera(CameraUpdateFactory.newLatLng(location))
                        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 13f))
                        val area = String.format("%.2f", dataOrg!!.radiusKm * dataOrg!!.radiusKm * 3.14159)
                        tv_area.text = "พื้นที่รับผิดชอบ $area ตร.กม."
                        btn_follow.setOnClickListener(object : View.OnClickListener {
                            override  fun onClick(view: View) {
                                setBtnFollow(dataOrg!!.id,sharedPreferProfile)
                            }
                        })
                        callGetQrCodeOrg()
                        if(idOrg != null) {
                            dialogInviteStaff()
                        }
                    }
                }
            }

            // A network failure hides the spinner and shows the no-connection layout; the content
            // stays hidden.
            override fun onFailure(call: Call<GroupMember>, t: Throwable) {
                pg_loading.visibility = View.GONE
                linearLayoutNoConnect.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Looks up the organisation's report-org QR codes. A count that is null or nonzero loads the
     * first result's photo. Only an explicit 0 hands over to callCreateQrLineOrg, which then sets
     * the image and its listener itself.
     */
    fun callGetQrCodeOrg() {
        val authorization = "Bearer " + sharedPreferProfile!!.tokenJwt
        val call = HttpManagerNeo.getInstance().service
            .getQrCodeOrg(authorization, dataOrg!!.id, "report-org")
        call.enqueue(object : Callback<SearchQrCode?> {
            override fun onResponse(call: Call<SearchQrCode?>, response: Response<SearchQrCode?>) {
                if (response.isSuccessful) {
                    getQrCodeOrg = response.body()
                    if(getQrCodeOrg!!.count == null || getQrCodeOrg!!.count!=0) {
                        try {
                            Glide.with(applicationContext).load(getQrCodeOrg!!.results[0].photo).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_org)
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            img_qr_org.visibility = View.GONE
                        }
                    }else{
                        // This creates the QR code the server does not yet have; its answer sets
                        // the click listener.
                        callCreateQrLineOrg()
                        return
                    }
                    // The listener reads getQrCodeOrg when it is tapped, not when it is set.
                    img_qr_org.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                                val intent =Intent(this@DetailOrg, ZoomPicActivity::class.java)
                                intent.putExtra("url", getQrCodeOrg!!.results[0].photo)
                                startActivity(intent)
                        }
                    })
                }
            }

            // On failure the QR image is left unset and gets no click listener.
            override fun onFailure(call: Call<SearchQrCode?>, t: Throwable) {}
        })
    }

    /**
     * Draws the circle for the area the organisation covers around its location; progress is the
     * radius in metres. Nothing is drawn while mMap is still null, that is, before onMapReady has
     * run.
     */
    fun addCircleMap(progress: Int) {
        mMap?.addCircle(CircleOptions()
            .center(LatLng(dataOrg!!.coords[1], dataOrg!!.coords[0]))
            .radius(progress.toDouble())
            .strokeColor(Color.parseColor("#694325"))
            .strokeWidth(0f)
            .fillColor(Color.parseColor("#66694325")))
    }

    /**
     * Toggles the staff request, using the button label as the state. The label shown while a
     * request is pending switches the button back and sends a withdrawal (status 0). Any other
     * label switches the button to pending and sends a join (status 1). The label changes before
     * the server answers.
     */
    fun setBtnFollow(orgId: Int?,sharedPreferProfile: SharedPreferProfile?) {
        if (btn_follow.text == "ยกเลิกขอเป็นเจ้าหน้าที่") {
            btn_follow.setBackgroundColor(Color.parseColor("#FFFFFF"))
            btn_follow.text = "ขอเป็นเจ้าหน้าที่"
            btn_follow.setTextColor(Color.parseColor("#694325"))
            upLoadData(orgId, 0)
        } else {
            btn_follow.setBackgroundColor(Color.parseColor("#694325"))
            btn_follow.text = "ยกเลิกขอเป็นเจ้าหน้าที่"
            btn_follow.setTextColor(Color.parseColor("#FFFFFF"))
            upLoadData(orgId, 1)
        }
    }

    /**
     * Puts the button into the pending state when the current user already appears in the member
     * list. Otherwise the button keeps the label and colours from its layout.
     */
    private fun setFollow(dataFollow: GetUserMember?, sharedPreferProfile: SharedPreferProfile?) {
        val userFollow = dataFollow!!.results.filter {
            it.id == sharedPreferProfile!!.idUsername.toInt()
        }
        if (userFollow.isNotEmpty()) {
            btn_follow.setBackgroundColor(Color.parseColor("#694325"))
            btn_follow.text = "ยกเลิกขอเป็นเจ้าหน้าที่"
            btn_follow.setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * A status of 1 sends the join request to the organisation orgId; any other value withdraws
     * it.
     */
    private fun upLoadData(orgId: Int?, status: Int) {
        if (status == 1) {
            HttpManagerNeo.getInstance().service.JoinOrg("Bearer " + sharedPreferProfile?.let {
               it.tokenJwt
            }
                , orgId!!).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A 201 response counts as success here.
                    if (response.isSuccessful || response.code() == 201) {
                        showText("ขอเป็นเจ้าหน้าที่สำเร็จ")
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
        } else {
            HttpManagerNeo.getInstance().service.UnJoinOrg("Bearer " + sharedPreferProfile?.let {
               it.tokenJwt
            }, orgId!!).enqueue(object : Callback<PatchOrg> {
                override fun onResponse(call: Call<PatchOrg>, response: Response<PatchOrg>) {
                    if (response.isSuccessful) {
                        showText("ยกเลิกขอเป็นเจ้าหน้าที่สำเร็จ")
                    }
                }

                override fun onFailure(call: Call<PatchOrg>, t: Throwable) {
                    showText("ไม่สามารถติดต่อข้อมูลได้")
                }
            })
        }
    }

    /**
     * Wraps Utils.showToast so that any exception it throws is printed instead of propagating to
     * the network callbacks.
     */
    private fun showText(str: String) {
        try {
            Utils.showToast(applicationContext, str)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the map so that later drawing takes effect, then centres it on a fixed default point
     * with a marker. If the organisation response has already arrived, its circle, marker and
     * camera move were skipped, and the map stays here.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        val KMITL = LatLng(13.756083, 100.541077)
        mMap!!.addMarker(MarkerOptions().position(KMITL).title("Marker in Sydney"))
        mMap!!.moveCamera(CameraUpdateFactory.newLatLng(KMITL))
    }

    /**
     * Popup inviting the user to ask to join dataOrg as staff. Yes runs setBtnFollow and closes
     * the popup; setBtnFollow sends a join only if the button is not already in the pending state.
     * No just closes the popup, and touches outside it do not dismiss it.
     */
    fun dialogInviteStaff() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.popup_invite_staff)
        dialog.setCanceledOnTouchOutside(false)
        // These two ids come from the com.brisator.traffy_report R class, not the activity's own R.
        val imgOrg = dialog.findViewById<ImageView>(com.brisator.traffy_report.R.id.img_org)
        val tvOrg: TextView = dialog.findViewById<TextView>(com.brisator.traffy_report.R.id.tv_org)
        val btnYes = dialog.findViewById<FancyButton>(R.id.btn_yes)
        val btnNo = dialog.findViewById<FancyButton>(R.id.btn_no)
        try {
            Glide.with(applicationContext).load(dataOrg!!.photo)
                .apply(RequestOptions.centerInsideTransform()
                    .placeholder(R.drawable.no_image_placeholder)
                    .error(R.drawable.nouserimage2)
                    .circleCrop()).into(imgOrg)
        } catch (e: ArrayIndexOutOfBoundsException) {
            findViewById<ImageView>(R.id.img_org).setImageResource(R.drawable.nouserimage2)
        }
        tvOrg.text = dataOrg!!.name
        btnYes.setOnClickListener {
            setBtnFollow(dataOrg!!.id, sharedPreferProfile)
            dialog.dismiss()
        }
        btnNo.setOnClickListener {
            dialog.dismiss()
        }
        // A transparent window background means only the popup layout's own background shows, not
        // the default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
