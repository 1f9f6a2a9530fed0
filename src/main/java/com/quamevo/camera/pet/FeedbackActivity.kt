/*
 * Feedback form with a back button and a submit button; submit shows a success toast and closes
 * the screen only when the checks below pass.
 */
package com.quamevo.camera.pet

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.quamevo.camera.R

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<AppCompatTextView>(R.id.back).setOnClickListener {
            // The back text view acts like the system back action.
            onBackPressed()
        }
        findViewById<AppCompatButton>(R.id.submit).setOnClickListener {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            // All three conditions must hold: a connected network, non-empty content and non-empty
            // contact. If any fails, the click does nothing and shows no message.
            if (info != null && info.isConnected) {
                if (findViewById<AppCompatEditText>(R.id.content).text.toString().isNotEmpty()) {
                    if (findViewById<AppCompatEditText>(R.id.contact).text.toString().isNotEmpty()) {
                        Toast.makeText(this, R.string.succ, Toast.LENGTH_LONG).show()
                        onBackPressed()
                    }
                }
            }
        }
    }
}
