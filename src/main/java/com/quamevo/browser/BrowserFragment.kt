/*
 * Shows a web page in a WebView with a progress bar and a title view. The address comes from the
 * fragment arguments. The two clients update the bar and the title as pages load. Later addresses
 * and back presses arrive through the two listener interfaces that the hosting activity calls.
 */
package com.quamevo.browser

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

class BrowserFragment : Fragment(), OnBackPressListener, OnUrlLoadListener {

  private lateinit var mUrl: String

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // This is read here so it is set before onViewCreated loads it; a missing argument gives an
    // empty string.
    mUrl = arguments?.getString(STURL).orEmpty()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? = inflater.inflate(R.layout.stbrowser_fragment, container, false)

  @Suppress("DEPRECATION")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Tapping the title acts as a back press, which first steps back through the page history.
    requireView().findViewById<AppCompatTextView>(R.id.title).setOnClickListener { activity?.onBackPressed() }
    requireView().findViewById<LollipopFixedWebView>(R.id.web).settings.apply {
      javaScriptEnabled = true
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
      }
      domStorageEnabled = true
      setAppCacheEnabled(true)
      loadsImagesAutomatically = true
    }
    requireView().findViewById<LollipopFixedWebView>(R.id.web).webViewClient = object : WebViewClient() {

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
      }

      override fun onPageFinished(view: WebView?, url: String?) {
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
      }

      override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true stops the WebView from loading the address. Addresses starting with
        // "http" (https included) load in the view, and any other scheme is not loaded.
        return url != null && !url.startsWith("http") && !url.startsWith("https")
      }

      override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // A page with a certificate error is not loaded.
        handler?.cancel()
      }

    }
    requireView().findViewById<LollipopFixedWebView>(R.id.web).webChromeClient = object : WebChromeClient() {

      override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The bar takes the value the WebView reports, from 0 to 100.
        requireView().findViewById<ProgressBar>(R.id.progress).progress = newProgress
      }

      override fun onReceivedTitle(view: WebView?, title: String?) {
        requireView().findViewById<AppCompatTextView>(R.id.title).text =
          title
      }

    }
    // This runs after both clients are set, so the first load already drives the progress bar and
    // the title.
    onUrlLoad(mUrl)
  }

  override fun onUrlLoad(url: String) {
    requireView().findViewById<LollipopFixedWebView>(R.id.web).loadUrl(url)
  }

  override fun onBackPressed(): Boolean {
    // The result is taken before goBack runs, and goBack is called either way. A false result lets
    // the activity handle the press itself.
    val handled = requireView().findViewById<LollipopFixedWebView>(R.id.web)?.canGoBack() == true
    requireView().findViewById<LollipopFixedWebView>(R.id.web).goBack()
    return handled
  }

}
