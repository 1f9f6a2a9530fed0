package com.quamevo.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts down from the set number of seconds, once a second on the main looper, showing the
 * number left. Each shown number is an update; after the last one the countdown ends.
 * For 3 seconds: "3", "2", "1" (three updates), then the end one second after "1".
 */
public class RecordCountDownView extends AppCompatTextView {

    /**
     * Ticks run on the main thread, so they can set the text and visibility directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownListener mListener;
    private int mCountDown;
    private int mRemaining;
    private boolean mCountDowning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // This branch runs one second after "1" was shown. A count of 0 or less ends on the
            // first tick, with no update.
            if (mRemaining <= 0) {
                mCountDowning = false;
                setText("");
                setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onCountDownEnd();
                }
                return;
            }
            setText(String.valueOf(mRemaining));
            // Decremented after showing, so the number shown counts the current second.
            mRemaining--;
            if (mListener != null) {
                mListener.onCountDownUpdate();
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public RecordCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Seconds of the next countdown.
     */
    public void setCountDown(int seconds) {
        mCountDown = seconds;
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void addOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    /**
     * Starts (or restarts) the countdown. The first number shows on the next pass of the looper.
     */
    public void start() {
        // Drops any pending tick, so a restart never runs two chains of ticks at once.
        mHandler.removeCallbacks(mTick);
        mRemaining = mCountDown;
        mCountDowning = true;
        setVisibility(View.VISIBLE);
        mHandler.post(mTick);
    }

    /**
     * Stops a running countdown and tells the listener; does nothing when none runs.
     */
    public void cancel() {
        if (!mCountDowning) {
            return;
        }
        // Removing the pending tick is what stops the countdown; clearing the flag alone would
        // not.
        mHandler.removeCallbacks(mTick);
        mCountDowning = false;
        setText("");
        setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onCountDownCancel();
        }
    }

    public boolean isCountDowning() {
        return mCountDowning;
    }

    public interface OnCountDownListener {

        void onCountDownUpdate();

        void onCountDownCancel();

        void onCountDownEnd();
    }
}
