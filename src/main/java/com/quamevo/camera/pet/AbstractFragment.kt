/*
 * Base fragment that reports each visible period to StkjPlus under the class's simple name, and
 * gives subclasses a main-thread coroutine scope and a lazy database handle.
 */
package com.quamevo.camera.pet

import androidx.fragment.app.Fragment
import com.daldevel.stkjplus.StkjPlus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class AbstractFragment : Fragment(), CoroutineScope by MainScope() {

    override fun onResume() {
        super.onResume()
        StkjPlus.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        StkjPlus.onPageEnd(javaClass.simpleName)
        super.onPause()
    }

    override fun onDestroy() {
        // Cancelling here stops every coroutine launched from this scope by a subclass.
        cancel()
        super.onDestroy()
    }

    protected val db by lazy { PetDatabase.obtain(requireActivity().application) }
}
