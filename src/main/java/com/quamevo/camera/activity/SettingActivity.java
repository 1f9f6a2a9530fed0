/*
 * Settings screen backed by the private "Settings" preferences file. Four switches read their
 * stored state on creation and write every toggle straight back. Other rows open the service,
 * privacy and feedback screens, and a label shows the installed version name.
 */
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
        // The "camera", "shot" and "count" keys default to true when absent, so these switches
        // start on for a new install.
        SharedPreferences prf = getSharedPreferences("Settings", MODE_PRIVATE);
        findViewById(R.id.title).setOnClickListener((v) -> {
            onBackPressed();
        });
        SwitchCompat cameraSwitch = findViewById(R.id.camera);
        // The stored state is set before the listener is attached, so loading it does not write
        // the same value back.
        cameraSwitch.setChecked(prf.getBoolean("camera", true));
        // apply updates the in-memory preferences at once and writes to disk in the background.
        cameraSwitch.setOnCheckedChangeListener((v, isChecked) -> prf.edit().putBoolean("camera", isChecked).apply());

        SwitchCompat shotSwitch = findViewById(R.id.shot);
        shotSwitch.setChecked(prf.getBoolean("shot", true));
        shotSwitch.setOnCheckedChangeListener((v, isChecked) -> prf.edit().putBoolean("shot", isChecked).apply());

        SwitchCompat countSwitch = findViewById(R.id.count);
        countSwitch.setChecked(prf.getBoolean("count", true));
        countSwitch.setOnCheckedChangeListener((v, isChecked) -> prf.edit().putBoolean("count", isChecked).apply());

        SwitchCompat gridSwitch = findViewById(R.id.grid);
        // Grid is stored as a View visibility int rather than a boolean. With no stored value the
        // default GONE leaves the switch off, and a stored VISIBLE turns it on.
        gridSwitch.setChecked(prf.getInt("grid", View.GONE) == View.VISIBLE);
        gridSwitch.setOnCheckedChangeListener((v, isChecked) -> prf.edit().putInt("grid", isChecked ? View.VISIBLE : View.GONE).apply());

        SwitchCompat locationSwitch = findViewById(R.id.lacation);
        locationSwitch.setOnCheckedChangeListener((v, isChecked) -> {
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
        // Fallback text, shown only when the package lookup below throws.
        String version = "V1.0.5";
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A versionName of "2.3" is shown as "V2.3".
            version = "V" + pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            // keep the default version text
        }
        AppCompatTextView v = findViewById(R.id.version);
        v.setText(version);
    }
}
