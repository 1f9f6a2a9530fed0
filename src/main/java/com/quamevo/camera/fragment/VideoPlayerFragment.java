/*
 * Plays one video file. newInstance stores the path in the arguments. onCreateView builds a black
 * frame with a centred VideoView in code, without a layout resource, and onViewCreated attaches
 * media controls and sets the path. Playback then follows the fragment lifecycle: it starts on
 * resume, pauses on pause, and stops and drops the view on destroy view.
 */
package com.quamevo.camera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Plays one video file in a VideoView with the standard media controls.
 */
public class VideoPlayerFragment extends Fragment {

    private static final String PATH = "path";

    private VideoView mVideoView;

    public static VideoPlayerFragment newInstance(String path) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(inflater.getContext());
        // WRAP_CONTENT with CENTER lets the VideoView size itself to the video and sit in the
        // middle of the black frame.
        layout.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mVideoView.setMediaController(new MediaController(view.getContext()));
        // The activity passes null when its intent has no path; then there is nothing to play.
        String path = getArguments() != null ? getArguments().getString(PATH) : null;
        if (path != null) {
            mVideoView.setVideoPath(path);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return after onPause.
        mVideoView.start();
    }

    @Override
    public void onPause() {
        mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mVideoView.stopPlayback();
        // Dropped after stopPlayback so the fragment does not hold the view once its frame is
        // gone; the next onCreateView creates a new one.
        mVideoView = null;
        super.onDestroyView();
    }
}
