package com.quamevo.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The shutter. A click goes to the click listener (take a picture); once recording is enabled a
 * click starts a recording and the next one stops it, through the record-state listeners.
 * Drawn as a white disc for pictures, a red disc for video and a red square while recording.
 */
public class RecordButton extends View {

    private final List<AbstractRecordStateListener> mRecordStateListeners = new ArrayList<>();
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mRecordEnable;
    private boolean mRecording;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Translucent white ring around the disc.
        mRingPaint.setColor(Color.parseColor("#80FFFFFF"));
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void addRecordStateListener(AbstractRecordStateListener listener) {
        mRecordStateListeners.add(listener);
    }

    /**
     * true: clicks start and stop recordings; false: clicks take pictures.
     */
    public void setRecordEnable(boolean enable) {
        // Turning recording off does not clear mRecording; reset does that.
        mRecordEnable = enable;
        invalidate();
    }

    /**
     * Back to the idle look, not recording. No listener is told.
     */
    public void reset() {
        // Call this whenever a recording ends without a click. Otherwise the next click sends
        // onRecordStop instead of onRecordStart.
        mRecording = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (!mRecordEnable) {
            // With recording off, the click reaches the ordinary click listener, which takes a
            // picture.
            return super.performClick();
        }
        // The state flips and redraws before the listeners run. Clicks alternate start, stop,
        // start and so on, counted from the last reset.
        mRecording = !mRecording;
        invalidate();
        // Loops over a copy, so listeners may add listeners during the call.
        for (AbstractRecordStateListener listener : new ArrayList<>(mRecordStateListeners)) {
            if (mRecording) {
                listener.onRecordStart();
            } else {
                listener.onRecordStop();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Example for a 120 px square: radius 60, stroke 10, ring drawn at radius 55 so its outer
        // edge meets the bounds, inner disc 45, recording square half-side 27 with corner radius
        // 6.75.
        float stroke = radius / 6f;
        mRingPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, mRingPaint);
        float inner = radius - stroke * 1.5f;
        mFillPaint.setColor(mRecordEnable ? Color.parseColor("#FF4F63") : Color.WHITE);
        if (mRecording) {
            float half = inner * 0.6f;
            mRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(mRect, half / 4f, half / 4f, mFillPaint);
        } else {
            canvas.drawCircle(cx, cy, inner, mFillPaint);
        }
    }

    /**
     * Told when a click starts or stops a recording.
     */
    public abstract static class AbstractRecordStateListener {

        public abstract void onRecordStart();

        public abstract void onRecordStop();
    }
}
