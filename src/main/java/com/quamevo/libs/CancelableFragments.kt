/*
 * Base fragment that cancels each job in jobs when its view is destroyed, before the fragment
 * itself ends.
 */
package com.quamevo.libs

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

abstract class CancelableFragments : Fragment() {

    protected val jobs = mutableListOf<Job>()

    override fun onDestroyView() {
        for(job in jobs) {
            if(!job.isCancelled) {
                job.cancel()
            }
        }
        super.onDestroyView()
    }

}
