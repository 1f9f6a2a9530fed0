/*
 * Lazily builds one instance on the first obtain() call, using a volatile read and then a locked
 * recheck, so later calls return the same object and ignore their argument.
 */
package com.quamevo.camera.pet

open class Singleton<T, A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    @Suppress("UNCHECKED_CAST")
    fun obtain(arg: A): T {
        val current = instance
        if (null != current) {
            return current
        }
        return synchronized(this) {
            var result = instance
            if (null == result) {
                result = creator!!(arg)
                instance = result
                // Dropping the creator releases whatever it captured once the instance exists.
                creator = null
            }
            result as T
        }
    }
}
