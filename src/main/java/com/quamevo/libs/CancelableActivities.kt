/*
 * Base activity that cancels every job placed in jobs that is not already cancelled when the
 * activity is destroyed.
 */
package com.quamevo.libs

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Job

abstract class CancelableActivities : AppCompatActivity() {

    protected val jobs = mutableListOf<Job>()

    override fun onDestroy() {
        for(job in jobs) {
            if(!job.isCancelled) {
                job.cancel()
            }
        }
        super.onDestroy()
    }

}
