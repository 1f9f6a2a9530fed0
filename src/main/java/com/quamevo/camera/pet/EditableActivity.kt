/*
 * Base activity that reads its mode from the launching intent and, in onCreate, dispatches once to
 * onCreateAdds or, in edit mode, to onCreateEdit with the Parcelable data extra.
 */
package com.quamevo.camera.pet

import android.os.Bundle
import android.os.Parcelable

abstract class EditableActivity<T : Parcelable> : DatabaseActivity() {

    companion object {
        const val TYPE_ADDS = 0
        const val TYPE_EDIT = 1

        const val DATA = "data"
        const val TYPE = "type"
    }

    protected var mData: T? = null
    protected var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing TYPE extra means TYPE_ADDS.
        mType = intent.getIntExtra(TYPE, TYPE_ADDS)

        if (mType == TYPE_EDIT) {
            mData = intent.getParcelableExtra(DATA)

            // Edit mode needs a DATA extra, or the !! throws; any other TYPE value takes the adds
            // branch.
            onCreateEdit(savedInstanceState, mData!!)
        } else {
            onCreateAdds(savedInstanceState)
        }
    }

    protected abstract fun onCreateAdds(savedInstanceState: Bundle?)

    protected abstract fun onCreateEdit(savedInstanceState: Bundle?, data: T)
}
