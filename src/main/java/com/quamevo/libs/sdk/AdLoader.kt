/*
 * Declares the internal contract for an ad SDK backend: initialise it with a key, show a splash ad
 * into a container, and load and then show a reward video. All callbacks except splash onResult
 * are nullable. Loading reports show, close and error separately. Showing returns a Boolean and
 * passes two Booleans to onResult.
 */
package com.quamevo.libs.sdk

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.quamevo.libs.ILibs

internal interface AdLoader {
    fun initSdk(context: Context, key: String, onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?)
    fun showSplash(
        activity: Activity,
        key: String,
        container: ViewGroup,
        onResult: (ILibs.SdkSplashResult) -> Unit,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * onShow and onClose are separate callbacks; onClose also carries a Boolean.
     */
    fun loadRewardVideo(
        activity: Activity,
        key: String,
        onShow: (() -> Unit)?,
        onClose: ((Boolean) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    fun showRewardVideo(
        activity: Activity,
        key: String,
        finishActivity: Boolean,
        showObtainPage: Boolean,
        onResult: ((Boolean, Boolean) -> Unit)?
    ): Boolean
}
