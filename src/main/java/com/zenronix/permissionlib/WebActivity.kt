/*
 * Shows a web page full screen. The companion start method puts the URL and text zoom into intent
 * extras. onCreate reads those extras back, makes the status bar transparent, configures the
 * WebView and loads the page. Links are opened inside the same WebView rather than being handed to
 * another app.
 */
package com.zenronix.permissionlib

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class WebActivity : AppCompatActivity() {

    private var mUrl: String? = null
    /**
     * Stays 100 when the launching intent has no "textZoom" extra.
     */
    private var textZoom = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_activity_web)

        setStatusBarTranslation()

        // These keys must match the ones written in start.
        mUrl = intent.getStringExtra("web_url")
        textZoom = intent.getIntExtra("textZoom", 100)
        initWebView(mUrl)
    }

    private fun initWebView(url: String?) {
        // The view is looked up by id again for each setting; every lookup returns the same
        // WebView from the layout.
        val webSettings = findViewById<FixWebView>(R.id.permission_lib_webview).settings
        // A percentage, so 100 leaves text at normal size and 150 enlarges it by half.
        webSettings.textZoom = textZoom
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
        webSettings.setSupportZoom(true)
        webSettings.pluginState = WebSettings.PluginState.ON

        findViewById<FixWebView>(R.id.permission_lib_webview).isLongClickable = false
        findViewById<FixWebView>(R.id.permission_lib_webview).isScrollbarFadingEnabled = true
        findViewById<FixWebView>(R.id.permission_lib_webview).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        findViewById<FixWebView>(R.id.permission_lib_webview).isDrawingCacheEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.domStorageEnabled = true
        findViewById<FixWebView>(R.id.permission_lib_webview).setWebViewClient(object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning false makes the WebView load every link itself.
                return false
            }
        })

        // A missing "web_url" extra reaches loadUrl as null.
        findViewById<FixWebView>(R.id.permission_lib_webview).loadUrl(url)
    }

    /**
     * From LOLLIPOP the content is laid out behind a transparent status bar with fullscreen and
     * translucent flags. On KITKAT only the translucent flags apply, and below that the window is
     * unchanged.
     */
    private fun setStatusBarTranslation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.statusBarColor = Color.TRANSPARENT
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
    }

    companion object {
        fun start(context: Context, url: String, textZoom: Int = 100) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("web_url", url)
            intent.putExtra("textZoom", textZoom)
            // NEW_TASK lets start be called with a non-Activity context such as the application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
