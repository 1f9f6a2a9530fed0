package com.quamevo.camera.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.quamevo.cameralibrary.R;

public final class SettingActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Every switch below writes back to this same file as soon as it is toggled, using
        // apply(), which saves asynchronously.
        SharedPreferences prf = getSharedPreferences("Settings", MODE_PRIVATE);
        findViewById(R.id.title).setOnClickListener((v) -> {
            onBackPressed();
        });
        SwitchCompat b1 = findViewById(R.id.camera);
        // An absent key counts as on, so the camera, shot and count switches start checked on
        // first launch.
        b1.setChecked(prf.getBoolean("camera", true));
        b1.setOnCheckedChangeListener((v, z) -> prf.edit().putBoolean("camera", z).apply());

        SwitchCompat b2 = findViewById(R.id.shot);
        b2.setChecked(prf.getBoolean("shot", true));
        b2.setOnCheckedChangeListener((v, z) -> prf.edit().putBoolean("shot", z).apply());

        SwitchCompat b3 = findViewById(R.id.count);
        b3.setChecked(prf.getBoolean("count", true));
        b3.setOnCheckedChangeListener((v, z) -> prf.edit().putBoolean("count", z).apply());

        SwitchCompat b4 = findViewById(R.id.grid);
        // Grid is stored as a View visibility int, not a boolean, with GONE as the default; only
        // VISIBLE shows as checked.
        b4.setChecked(prf.getInt("grid", View.GONE) == View.VISIBLE);
        b4.setOnCheckedChangeListener((v, z) -> prf.edit().putInt("grid", z ? View.VISIBLE : View.GONE).apply());

        SwitchCompat b5 = findViewById(R.id.lacation);
        b5.setOnCheckedChangeListener((v, z) -> {
        });

        findViewById(R.id.service).setOnClickListener((v) -> {
            startActivity(new Intent(this, ServiceActivity.class));
        });
        findViewById(R.id.yinsi).setOnClickListener((v) -> {
            startActivity(new Intent(this, PrivicyActivity.class));
        });
        findViewById(R.id.feedback).setOnClickListener((v) -> {
            startActivity(new Intent(this, FakeFeedbackActivity.class));
        });
        // Shown only if the package lookup below fails.
        String version = "V1.0.5";
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = "V" + pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // keep the default version text
        }
        AppCompatTextView v = findViewById(R.id.version);
        v.setText(version);
    }
}
