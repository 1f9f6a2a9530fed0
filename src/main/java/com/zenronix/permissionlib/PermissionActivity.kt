package com.zenronix.permissionlib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows why the missing permissions are needed; the agree button hands over to PermissionHelper,
 * which requests them, and the result goes back to PermissionHelper before this screen closes.
 */
class PermissionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_activity_permission)

        // The simple style shows only the descriptions and the button.
        if (intent.getBooleanExtra("simple_style", false)) {
            findViewById<View>(R.id.permission_lib_title).visibility = View.GONE
            findViewById<View>(R.id.permission_lib_message).visibility = View.GONE
        }
        // A missing extra gives empty text. Each description goes on its own line.
        findViewById<TextView>(R.id.permission_lib_descriptions).text =
            intent.getStringArrayListExtra("descriptions").orEmpty().joinToString("\n")
        findViewById<Button>(R.id.permission_lib_agree).setOnClickListener {
            // 2457 is the request code. onBackPressed reports with the same value, so the two must
            // change together.
            PermissionHelper.onAgree(this, 2457)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper gets the result while this activity is still alive; only then does the screen
        // close.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
        finish()
    }

    // Back means the user did not agree. Nothing was requested, so an empty result reports the
    // permissions this screen showed as refused through the same callback.
    override fun onBackPressed() {
        // super finishes the screen first; the refusal is reported afterwards.
        super.onBackPressed()
        PermissionHelper.onRequestPermissionsResult(this, 2457, emptyArray(), IntArray(0))
    }

    companion object {
        fun start(context: Context, simpleStyle: Boolean, descriptions: MutableList<String>) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra("simple_style", simpleStyle)
            // Copied into an ArrayList because that is the type putStringArrayListExtra takes.
            intent.putStringArrayListExtra("descriptions", ArrayList(descriptions))
            // As in WebActivity, so a non-Activity context can start it too.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
