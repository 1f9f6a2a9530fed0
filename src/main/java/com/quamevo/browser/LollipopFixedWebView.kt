/*
 * A WebView that, on API 21 and 22, is built from a context with an empty Configuration in place
 * of the caller's. On other versions it gets the given context unchanged.
 */
package com.quamevo.browser

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(getFixedContext(context), attrs, defStyleAttr) {

    private companion object {
        // On API 21 and 22 the WebView gets a context with a fresh configuration
        fun getFixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
    }
}
