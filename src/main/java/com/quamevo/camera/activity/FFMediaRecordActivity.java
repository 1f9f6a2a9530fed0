/*
 * Hosts an FFMediaRecordFragment in the layout's fragment container under a fixed tag. The
 * fragment is added only on first creation.
 */
package com.quamevo.camera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevo.camera.R;
import com.quamevo.camera.fragment.FFMediaRecordFragment;

public class FFMediaRecordActivity extends AppCompatActivity {

    private static final String FRAGMENT_FFMEDIA_RECORD = "FRAGMENT_FFMEDIA_RECORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmedia_record);
        // After recreation the fragment manager restores the existing fragment itself, so adding
        // another would stack a duplicate.
        if(savedInstanceState == null) {
            FFMediaRecordFragment fragment = new FFMediaRecordFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, FRAGMENT_FFMEDIA_RECORD)
                    .commit();
        }
    }
}
