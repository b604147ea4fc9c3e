/*
 * The map loads asynchronously. Once it is ready, the camera moves to the current point at zoom 13
 * and a red marker is placed there. Each tap on the map replaces point and redraws the one marker.
 * Confirming returns whatever point holds at that moment, so with no tap it returns the starting
 * point.
 */
package com.brisator.traffyreport.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.brisator.traffyreport.R

/**
 * Map picker of CreateOrgActivity: a tap on the map moves the marker, the confirm button returns
 * the marked point as the Double extras "latitude" and "longitude".
 */
class MapMaker : AppCompatActivity(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    private var point = LatLng(13.756083, 100.541077)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_maker)
        (supportFragmentManager.findFragmentById(R.id.map_maker) as SupportMapFragment).getMapAsync(this)
        // The button works even before the map is ready, because it reads only point.
        findViewById<View>(R.id.btn_confirm_place).setOnClickListener {
            val data = Intent()
            data.putExtra("latitude", point.latitude)
            data.putExtra("longitude", point.longitude)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 13F))
        mark(point)
        mMap!!.setOnMapClickListener { latLng -> mark(latLng) }
    }

    private fun mark(latLng: LatLng) {
        point = latLng
        // clear() removes the previous marker, so only one point is ever shown.
        mMap!!.clear()
        mMap!!.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker))
                .position(latLng)
        )
    }
}
