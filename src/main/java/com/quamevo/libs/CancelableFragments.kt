package com.quamevo.libs

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Job

abstract class CancelableFragments : Fragment() {

    protected val jobs = mutableListOf<Job>()

    /**
     * Jobs are cancelled when the view is destroyed, not the fragment itself.
     */
    override fun onDestroyView() {
        for(j in jobs) {
            if(!j.isCancelled) {
                j.cancel()
            }
        }
        super.onDestroyView()
    }

}
