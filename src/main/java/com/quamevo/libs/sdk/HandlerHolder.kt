/*
 * Base for listeners that receive a handler after construction; reading handler before bindHandler
 * throws UninitializedPropertyAccessException.
 */
package com.quamevo.libs.sdk

internal abstract class HandlerHolder<Handler : Any>(private val activity: AbstractSplashActivity) {
    protected lateinit var handler: Handler

    fun bindHandler(handler: Handler) {
        this.handler = handler
    }
}
