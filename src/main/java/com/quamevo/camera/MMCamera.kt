package com.quamevo.camera

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quamevo.camera.pet.ActivityLifecycleCallbacksCompat
import com.quamevo.camera.pet.PetDatabase
import com.quamevo.camera.pet.Scoped
import com.quamevo.camera.pet.Upcoming
import com.quamevo.libs.Libs
import com.quamevo.libs.sdk.SdkTtAdPar
import com.daldevel.stkjplus.StkjPlus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * SharedPreferences file name used by PetPre; renaming it loses the stored upgrade marker.
 */
const val SP = "CAMERA"

class MMCamera : Application() {
    override fun onCreate() {
        super.onCreate()
        Libs.obtain(this).initSdks(SdkTtAdPar("美美相机","YOUR_TT_AD_APP_ID"))
        StkjPlus.init(this, false)
        // Each array entry holds two fields separated by ':'
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher at every app start, so insertUps receives the whole array
            // each launch.
            PetDatabase.obtain(this@MMCamera).daoUpc().insertUps(*resources.getStringArray(R.array.ups).map {
                // An entry without ':' makes fields[1] throw inside the coroutine; text after a
                // second ':' is dropped.
                val fields = it.split(":")
                Upcoming(fields[0], fields[1])
            }.toTypedArray())
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksCompat() {
            // Only activities implementing Scoped get createScope() and destroyScope(); the safe cast skips
            // the rest.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                (activity as? Scoped)?.createScope()
            }

            override fun onActivityDestroyed(activity: Activity) {
                (activity as? Scoped)?.destroyScope()
            }
        })
    }
}
