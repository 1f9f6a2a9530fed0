package com.quamevo.camera.pet

import java.util.IdentityHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

interface Scoped {
    /**
     * Throws unless createScope() ran first and destroyScope() has not since removed the scope.
     */
    val scope: CoroutineScope
        get() = map[this]!!

    fun createScope(): CoroutineScope {
        return map[this] ?: MainScope().also {
            map[this] = it
        }
    }

    fun destroyScope(): Unit? {
        // Returns null when no scope was registered.
        return map.remove(this)?.cancel()
    }

    companion object {
        // One scope per owner, keyed by identity rather than equals()
        val map = IdentityHashMap<Scoped, CoroutineScope>()
    }
}
