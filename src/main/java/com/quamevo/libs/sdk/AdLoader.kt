package com.quamevo.libs.sdk

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.quamevo.libs.ILibs

internal interface AdLoader {
    fun initSdk(context: Context, appId: String, onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?)
    fun showSplash(
        activity: Activity,
        posId: String,
        container: ViewGroup,
        onResult: (ILibs.SdkSplashResult) -> Unit,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * onSuccess and onLoaded are separate callbacks; onLoaded also carries a Boolean.
     */
    fun loadRewardVideo(
        activity: Activity,
        posId: String,
        onSuccess: (() -> Unit)?,
        onLoaded: ((Boolean) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * Returns a Boolean straight away, apart from the two flags delivered later through onResult.
     */
    fun showRewardVideo(
        activity: Activity,
        posId: String,
        muted: Boolean,
        allowSkip: Boolean,
        onResult: ((Boolean, Boolean) -> Unit)?
    ): Boolean
}
