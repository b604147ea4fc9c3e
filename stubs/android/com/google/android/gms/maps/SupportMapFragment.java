// Stand-in for Google Maps' SupportMapFragment: its view is a plain view with a plain background; a tap on it is a
// map click at the point under the finger (a flat projection around the camera target), and getMapAsync answers
// on the main looper.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                CameraPosition camera = map.getCameraPosition();
                // Same scale at every latitude, unlike Mercator; at zoom 0 and density 1 that is
                // 360/256 ≈ 1.41 degrees per pixel.
                double degreesPerPixel = 360.0 / (256 * Math.pow(2, camera.zoom)) / v.getResources().getDisplayMetrics().density;
                map.click(new LatLng(camera.target.latitude - (event.getY() - v.getHeight() / 2f) * degreesPerPixel,
                        camera.target.longitude + (event.getX() - v.getWidth() / 2f) * degreesPerPixel));
                v.performClick();
            }
            return true;
        });
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
