/*
 * Once the location permissions are granted, starts location tracking for CreateOrgActivity. It
 * builds a high-accuracy request and asks Play Services whether the device settings satisfy it,
 * handing the outcome to the activity's locationsDialog. It then subscribes the activity's
 * locationCallback to updates. If any permission is denied, nothing is started.
 */
package com.brisator.traffyreport.activity

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

//เรียก permission
class RequestPermissionListener(private val activity: CreateOrgActivity) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            val locationRequest = LocationRequest()
                .setPriority(
                    LocationRequest.PRIORITY_HIGH_ACCURACY
                )
            // The client is stored on the activity before the updates request below dereferences
            // it.
            activity.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(
                activity.applicationContext
            )
            val builder =
                LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest)
            builder.setAlwaysShow(true)
            val client =
                LocationServices.getSettingsClient(activity)
            val task =
                client.checkLocationSettings(builder.build())
            task.addOnCompleteListener(object :
                OnCompleteListener<LocationSettingsResponse> {
                override fun onComplete(task: Task<LocationSettingsResponse>) {
                    activity.locationsDialog(task)
                }
            })
            // Updates are requested right away, without waiting for the settings check to
            // complete. The null Looper means callbacks are delivered on the calling thread's
            // Looper.
            activity.mFusedLocationClient!!.requestLocationUpdates(
                locationRequest,
                activity.locationCallback,
                null
            )
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Goes straight on to the system prompt without showing a rationale.
        token.continuePermissionRequest()
    }
}
