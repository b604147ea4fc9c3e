/*
 * Map fragment that reports touches on the map to one listener. onCreateView wraps the
 * superclass's map view in a FrameLayout subclass. That wrapper's dispatchTouchEvent calls the
 * listener and then passes every event on unchanged, so the map still responds to gestures. The
 * wrapper reads the fragment's listener field each time, so setListener works before or after the
 * view is created.
 */
package com.brisator.traffyreport.Util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {

    /**
     * Null until setListener is called; the wrapper then skips notification.
     */
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        // The map sits in the touchable wrapper, which tells the listener of each touch
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.addView(layout);
        return frameLayout;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public abstract void onTouch();
    }

    public class TouchableWrapper extends FrameLayout
    {
        /**
         * Takes a FragmentActivity because onCreateView passes getActivity().
         */
        public TouchableWrapper(FragmentActivity context)
        {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A map without a listener (DetailOrg sets none) takes its touches as they are
            if (mListener != null) switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Fires at the start of a gesture and again at its end; moves and cancels do
                    // not notify.
                    mListener.onTouch();

                    break;

                case MotionEvent.ACTION_UP:
                    mListener.onTouch();
                    break;
            }

            // Runs whether or not a listener exists, so the listener only observes touches and
            // never consumes them.
            return super.dispatchTouchEvent(event);
        }
    }
}
