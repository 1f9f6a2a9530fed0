/*
 * Hosts one video player fragment for the file path sent in the launching intent's PATH extra.
 * Each creation removes any player the fragment manager restored under the tag and puts a newly
 * built one in the container.
 */
package com.quamevo.camera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quamevo.camera.R;
import com.quamevo.camera.fragment.VideoPlayerFragment;

/**
 * 用于视频播放的 Activity
 * Use for video playback {@link Activity}
 */
public class VideoPlayerActivity extends AppCompatActivity {

    private static final String FRAGMENT_VIDEO_PLAYER = "fragment_video_player";

    public static final String PATH = "PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // After a configuration change the fragment manager brings back the old player under this
        // tag. It is removed so that only the instance built below, from the current intent,
        // stays.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_VIDEO_PLAYER);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
        fragment = VideoPlayerFragment.newInstance(getIntent().getStringExtra(PATH));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, FRAGMENT_VIDEO_PLAYER)
                .commit();
    }

}
