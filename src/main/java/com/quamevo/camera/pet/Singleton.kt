package com.quamevo.camera.pet

open class Singleton<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    @Suppress("UNCHECKED_CAST")
    fun obtain(arg: A): T {
        val i = instance
        if (null != i) {
            return i
        }
        // Checked again under the lock so only one creator call wins; arg is ignored after the
        // first call.
        return synchronized(this) {
            var i2 = instance
            if (null == i2) {
                i2 = creator!!(arg)
                instance = i2
                creator = null
            }
            i2 as T
        }
    }
}
