/*
 * Hosts one browser fragment. On creation it puts the intent's address into that fragment's
 * arguments. Later intents are forwarded to the fragment as a new address to load. Back presses go
 * to the fragment first.
 */
package com.quamevo.browser

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class BrowserActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.stbrowser_activity)
    val url = intent.getStringExtra(STURL)
    // Without an address there is nothing to show, so the activity closes at once.
    if (url != null) {
      supportFragmentManager.beginTransaction().replace(R.id.content, BrowserFragment().apply {
        arguments = Bundle().apply { putString(STURL, url) }
      }).commit()
    } else finish()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    (supportFragmentManager.findFragmentById(R.id.content) as? OnUrlLoadListener)?.onUrlLoad(
      intent?.getStringExtra(STURL).orEmpty())
  }

  override fun onBackPressed() {
    // If no listening fragment is present, handled defaults to true, so the press is swallowed and
    // the activity stays open.
    val handled =
      (supportFragmentManager.findFragmentById(R.id.content) as? OnBackPressListener)?.onBackPressed() ?: true
    if (!handled) super.onBackPressed()
  }
}
