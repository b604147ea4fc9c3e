/*
 * Reacts to each location update on CreateOrgActivity by choosing a position, reverse-geocoding it
 * into an address label and redrawing the map with a marker and a radius circle. The position
 * comes from the map picker when one is set, otherwise from the update itself, and is written to
 * the activity's lati and logti, which the seek bar listener also reads. The seek bar listener is
 * registered again on every update and captures that update's address and LatLng. The bar's range
 * and value are then set so that it redraws with the current radius.
 */
package com.brisator.traffyreport.activity

import android.graphics.Color
import android.location.Geocoder
import android.view.View
import android.widget.SeekBar

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brisator.traffyreport.R

import java.util.Locale

//location update callback
class LocationResultCallback(
    private val activity: CreateOrgActivity
) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        //check การตั้ง Tag Location marker ใน MapView
        if (activity.latiPicker != 0.0 && activity.logtiPicker != 0.0) {
            activity.lati = activity.latiPicker!!
            activity.logti = activity.logtiPicker!!
        } else {
            //ใช้ตำแหน่งปัจจุบันจาก locationResult
            activity.lati = locationResult!!.locations[0].latitude
            activity.logti = locationResult.locations[0].longitude
        }
        try {
            val geocoder = Geocoder(
                activity,
                Locale.getDefault()
            )
            // This asks for at most one address. An empty result or a geocoder error ends in the
            // catch below, which leaves the map as it was and resets the label.
            val addresses = geocoder.getFromLocation(
                activity.lati,
                activity.logti,
                1
            )
            val addressesInLine = addresses!![0].getAddressLine(0)
            val addressesInLocality = addresses[0].locality
            val addressesInCountryName =
                addresses[0].countryName
            //เอาค่าใหม่ไปใส่ google map falg local marker
            val etLoc =
                "$addressesInLine $addressesInLocality $addressesInCountryName"
            // The same joined text of address line, locality and country also becomes the marker
            // title below.
            activity.tvLocationOrg!!.text = etLoc
            val latLng = LatLng(activity.lati, activity.logti)
            //set seekBar
            activity.seekBar!!.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                // Each change clears the whole map, so the circle and marker are redrawn together
                // and nothing else drawn on mMap is kept.
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // The seek bar value is the circle radius in metres and is clamped to a floor
                    // of 100 m. Below it the bar is set back to 100, which redraws the circle; the
                    // area label is then 0.03 km², since π × 100² m² ≈ 0.031 km².
                    if (progress < 100) {
                        seekBar.progress = 100
                        activity.tvKm!!.text = "0.03 ตร.กม."
                    } else {
                        //update ตลอด
                        activity.mMap!!.clear()
                        //circle map
                        activity.mMap!!.addCircle(
                            CircleOptions()
                                .center(
                                    LatLng(
                                        activity.lati,
                                        activity.logti
                                    )
                                )
                                .radius(progress.toDouble())
                                .strokeColor(Color.parseColor("#694325"))
                                .strokeWidth(0f)
                                .fillColor(Color.parseColor("#66694325"))
                        )
                        //marker map
                        activity.mMap!!.addMarker(
                            MarkerOptions()
                                .icon(
                                    BitmapDescriptorFactory.fromResource(
                                        R.drawable.red_marker
                                    )
                                )
                                .position(latLng).title(
                                    "$addressesInLine $addressesInLocality $addressesInCountryName"
                                )
                        )
                        // Keeps the view centred on this update's point while the radius is
                        // dragged.
                        activity.mMap!!.moveCamera(
                            CameraUpdateFactory.newLatLng(
                                latLng
                            )
                        )
                        // The area is πr², with r as the progress in metres, divided by 1,000,000
                        // to give km². At 1000 the label reads 3.14, and at the 3000 maximum it
                        // reads 28.27; 3000² = 9,000,000 still fits in an Int before the
                        // conversion.
                        val kmf = String.format(
                            "%.2f",
                            (progress * progress).toDouble() * 3.14159 / 1000000
                        )
                        val et = "$kmf ตร.กม."
                        activity.tvKm!!.text = et
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            // Draws the circle of the chosen radius (100 m until one is chosen) and the marker for
            // the new position; this runs on every location update and replaces what was drawn
            // before.
            activity.mMap!!.clear()
            activity.mMap!!.addCircle(
                CircleOptions()
                    .center(
                        LatLng(
                            activity.lati,
                            activity.logti
                        )
                    )
                    .radius(maxOf(activity.seekBar!!.progress, 100).toDouble())
                    .strokeColor(Color.parseColor("#694325"))
                    .strokeWidth(0f)
                    .fillColor(Color.parseColor("#66694325"))
            )
            // The instant move centres the view, and then the animation below zooms to level 13
            // around the same point.
            activity.mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            activity.mMap!!.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                    .position(latLng).title(
                        "$addressesInLine $addressesInLocality $addressesInCountryName"
                    )
            )
            activity.mMap!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    13f
                )
            )
            // The location block is shown only after a successful geocode, because a failure jumps
            // to the catch before this line.
            activity.lnyLocation!!.visibility = View.VISIBLE
            // The radius range is 100–3000 m, and a radius the user chose is kept. Setting a new
            // progress triggers the listener registered above.
            activity.seekBar!!.max = 3000
            activity.seekBar!!.progress = maxOf(activity.seekBar!!.progress, 100)
        } catch (e: Exception) {
            // On failure the label falls back to a prompt asking the user to choose a place.
            e.printStackTrace()
            activity.tvLocationOrg!!.text = "เลือกสถานที่"
        }
    }
}
