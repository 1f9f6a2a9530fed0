// Stand-in for the FFmpeg recorder screen: the camera, the microphone and the FFmpeg encoder do
// not run here. The screen has a status line and one button: the first press starts a recording,
// the second stops it and writes a plain Motion-JPEG file (concatenated grey JPEG frames, one per
// recorded second) into the app's movies folder, whose path the status line then shows.
package com.quamevo.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quamevo.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FFMediaRecordFragment extends Fragment {

    private static final String TAG = "FFMediaRecordFragment";

    private TextView mStatus;
    private Button mButton;
    private boolean mRecording;
    private long mStartTime;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        mStatus = new TextView(inflater.getContext());
        mStatus.setGravity(Gravity.CENTER);
        layout.addView(mStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mButton = new Button(inflater.getContext());
        mButton.setText(R.string.ffrecord_start);
        mButton.setOnClickListener(v -> toggle());
        layout.addView(mButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void toggle() {
        if (!mRecording) {
            mRecording = true;
            mStartTime = SystemClock.elapsedRealtime();
            mStatus.setText(R.string.ffrecord_recording);
            mButton.setText(R.string.ffrecord_stop);
            return;
        }
        mRecording = false;
        mButton.setText(R.string.ffrecord_start);
        int frames = (int) Math.max(1, (SystemClock.elapsedRealtime() - mStartTime) / 1000);
        File dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File file = new File(dir, "FF_" + System.currentTimeMillis() + ".mjpeg");
        Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            mStatus.setText(getString(R.string.ffrecord_saved, file.getAbsolutePath()));
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            mStatus.setText("");
        } finally {
            frame.recycle();
        }
    }
}
