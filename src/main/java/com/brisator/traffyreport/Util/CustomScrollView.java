/*
 * NestedScrollView that never takes a gesture away from its children. Touches go first to the
 * child under the finger. The view scrolls only from events that the children leave unhandled and
 * that reach its own onTouchEvent.
 */
package com.brisator.traffyreport.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class CustomScrollView extends NestedScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pass the event to the superclass but never intercept it
                super.onTouchEvent(ev);
                return false;
            // A cancelled gesture is forwarded too, so the scroll view sees how a gesture ends as
            // well as how it starts.
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                return false;
            default:
                return false;
        }
    }

    // Always reports the event as handled
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super still runs and does the scrolling. Returning true for the down event keeps the
        // rest of that gesture coming here.
        return super.onTouchEvent(ev) || true;
    }

}
