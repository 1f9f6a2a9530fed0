/*
 * Contract for starting an SDK from an application with an app id, a secure key and a partner.
 */
package com.quamevo.libs.sdk.toutiao

import android.app.Application

internal interface SdkInitializer {
    fun init(application: Application, id: String, secure: String, partner: String)
}
