/*
 * Starts the app. It initialises the StkjPlus library and seeds the database with preset upcoming
 * items on the IO dispatcher. It also forwards activity lifecycle events to StkjPlus and to
 * activities that implement Scoped.
 */
package com.quamevo.camera.pet

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.format.DateUtils
import com.quamevo.camera.R
import com.daldevel.stkjplus.StkjPlus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

const val PROVIDER = "com.quamevo.camera.fileprovider"
/**
 * Converts a millisecond count to whole days, rounding to nearest. For example, 36 hours
 * (129,600,000 ms) is 1.5 days and rounds to 2, while 11 hours rounds to 0.
 */
fun Millis.toDays() = (this * 1.0 / DateUtils.DAY_IN_MILLIS).roundToInt()

class PetApp : Application() {
    override fun onCreate() {
        super.onCreate()
        StkjPlus.init(this, false)

        //导入预置的待办事项
        GlobalScope.launch(Dispatchers.IO) {
            // Each entry of R.array.ups is split on ':' into the two Upcoming constructor
            // arguments. An entry without ':' throws, and any text after a second ':' is dropped.
            PetDatabase.Instance.obtain(this@PetApp).daoUpc().insertUps(*resources.getStringArray(R.array.ups)
                    .map { it.split(":").let { parts -> Upcoming(parts[0], parts[1]) } }.toTypedArray())
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksCompat() {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Only activities that implement Scoped get createScope() and destroyScope(); other
                // activities are skipped.
                val scoped = activity as? Scoped ?: return
                scoped.createScope()
            }

            override fun onActivityResumed(activity: Activity) {
                StkjPlus.onResume(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                StkjPlus.onPause(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                val scoped = activity as? Scoped ?: return
                scoped.destroyScope()
            }

        })

    }
}
