/*
 * Redraws CreateOrgActivity's map each time its seek bar moves, taking the progress value as the
 * radius. The listener reads the activity's shared coordinates and location message, and writes
 * the matching area into tvKm.
 */
package com.brisator.traffyreport.activity

import android.widget.SeekBar

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brisator.traffyreport.R

internal class MapRadiusSeekBarListener(private val activity: CreateOrgActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar,
        progress: Int,
        fromUser: Boolean
    ) {
        // 100 is the minimum radius. Setting progress back to 100 calls this again with 100, which
        // redraws the circle at that radius.
        if (progress < 100) {
            seekBar.progress = 100
            // This fixed text equals the area at the minimum radius: 100 * 100 * 3.14159 / 1000000
            // is about 0.0314, shown as 0.03.
            activity.tvKm!!.text = "0.03 ตร.กม."
        } else {
            // Clearing removes the old circle and also the marker, which is why the marker is
            // added again below.
            activity.mMap!!.clear()
            activity.addCircleMap(progress)
            val latLng = LatLng(activity.lati, activity.logti)
            activity.mMap!!.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                    .position(latLng).title(activity.locationMsg)
            )
            activity.mMap!!.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            // circle area for the radius in metres, converted to square kilometres
            val Km = progress * progress * 3.14159 / 1000000
            // For example, progress 500 gives 0.785, shown as "0.79".
            val sKm = String.format("%.2f", Km)
            activity.tvKm!!.text = "$sKm ตร.กม."
        }
    }

    /**
     * Both tracking callbacks are empty because only the progress value matters here.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
