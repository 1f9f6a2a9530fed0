/*
 * Shows the splash layout and asks for camera, microphone, storage and fine location permissions
 * through PermissionHelper, passing explanation strings listed in the same order as the
 * permissions. When every permission is granted and isForbidDenied is false, it opens MainActivity
 * after three seconds. Otherwise it shows a rejection toast and opens this app's page in system
 * settings.
 */
package com.quamevo.camera.pet

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quamevo.camera.R
import com.zenronix.permissionlib.PermissionHelper

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_splash)

        // Kept index-aligned with the permissions list below.
        val explains = mutableListOf(
            getString(R.string.camera),
            getString(R.string.micro),
            getString(R.string.write),
            getString(R.string.local)
        )
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.CAMERA)
        permissions.add(Manifest.permission.RECORD_AUDIO)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        PermissionHelper.setupPermissions(explains, permissions)
        PermissionHelper.checkPermissions(this, false) { unPermissions, isForbidDenied ->
            if (unPermissions.isEmpty() && !isForbidDenied) {
                Handler().postDelayed({
                    this.startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    finish()
                }, 3000)
            } else {
                Toast.makeText(this@SplashActivity, R.string.reject, Toast.LENGTH_SHORT).show()

                val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI makes the settings screen open on this app's own details.
                settingsIntent.setData(Uri.fromParts("package", packageName, null))
                startActivity(settingsIntent)
            }
        }
    }
}
