package com.quamevo.camera

/**
 * Lazily creates a single instance with the given creator; the creator is released afterwards.
 */
open class Singleton<T : Any, A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun obtain(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator!!(arg).also { instance = it; creator = null }
    }
}
