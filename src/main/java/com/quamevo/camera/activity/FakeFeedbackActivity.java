/*
 * Screen whose back button closes it and whose submit button shows a long success toast and then
 * closes it.
 */
package com.quamevo.camera.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quamevo.cameralibrary.R;

public final class FakeFeedbackActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fackfeedback);
        findViewById(R.id.back).setOnClickListener((v) -> {
            onBackPressed();
        });
        findViewById(R.id.submit).setOnClickListener((v) -> {
            // The toast is shown before onBackPressed, and it stays on screen after the activity
            // closes.
            Toast.makeText(this, R.string.succ, Toast.LENGTH_LONG).show();
            onBackPressed();
        });
    }
}
