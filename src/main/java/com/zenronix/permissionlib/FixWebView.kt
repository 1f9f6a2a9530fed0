package com.zenronix.permissionlib

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView for permission_activity_web. On API 21 and 22 it gets a context with a fresh
 * configuration; elsewhere the given context is used unchanged.
 */
class FixWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(fixContext(context), attrs, defStyleAttr) {

    private companion object {
        /**
         * The range is inclusive, so exactly API 21 and 22 match. Configuration() carries default
         * values, not those of the given context.
         */
        fun fixContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.LOLLIPOP_MR1) context.createConfigurationContext(Configuration()) else context
    }
}
