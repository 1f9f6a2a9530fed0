/*
 * Preview TextureView that turns short taps into position callbacks. onTouchEvent records where
 * and when a touch went down. On release it counts the touch as a tap if it moved at most the
 * touch slop on each axis and lasted less than the long-press timeout. The tap's coordinates are
 * stored before performClick, which passes them to every added listener.
 */
package com.quamevo.camera.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview surface. A short tap that stays in place reaches every added
 * {@link AbstractMultiClickListener} with the tap position.
 */
public class CainTextureView extends TextureView {

    private final List<AbstractMultiClickListener> mClickListeners = new ArrayList<>();
    /**
     * The system touch slop scaled to the display density, in pixels.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private long mDownTime;
    private float mClickX;
    private float mClickY;

    public CainTextureView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addMultiClickListener(AbstractMultiClickListener listener) {
        mClickListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = event.getEventTime();
                // Returning true on DOWN is what delivers the rest of the gesture, including UP,
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap: released near where it went down, before a long press would begin.
                if (Math.abs(event.getX() - mDownX) <= mTouchSlop
                        && Math.abs(event.getY() - mDownY) <= mTouchSlop
                        && event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout()) {
                    mClickX = event.getX();
                    mClickY = event.getY();
                    // Goes through performClick so any ordinary click listener and accessibility
                    // handling run via super as well.
                    performClick();
                }
                return true;
            default:
                // Moves and cancels get the default handling; the down fields stay as they are
                // until the next DOWN overwrites them.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (AbstractMultiClickListener listener : new ArrayList<>(mClickListeners)) {
            listener.onSurfaceSingleClick(mClickX, mClickY);
        }
        return true;
    }

    /**
     * Tap callbacks of the preview surface.
     */
    public abstract static class AbstractMultiClickListener {

        public abstract void onSurfaceSingleClick(float x, float y);
    }
}
