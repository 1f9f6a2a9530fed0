/*
 * Shows a bottom sheet-style dialog with title and description fields, and hands a new Upcoming
 * built from them to an OnUpcomingExpandListener. The listener comes from
 * setOnUpcomingExpandListener or, failing that, from the hosting context in onAttach. The layout
 * is inflated in onCreateView, and the window is pinned to the bottom at full width in onStart.
 * Save only reports back and closes when both fields hold text; Stop just closes.
 */
package com.quamevo.camera.pet

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import com.quamevo.camera.R

class UpcomingExpandedFragment : DialogFragment() {
    /**
     * Must be set before Save is tapped, or the lateinit access throws. A fragment recreated with
     * its screen gets that screen back as its listener in onAttach.
     */
    private lateinit var mListener: OnUpcomingExpandListener

    fun setOnUpcomingExpandListener(listener: OnUpcomingExpandListener): UpcomingExpandedFragment {
        mListener = listener
        return this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only falls back to the context when no listener was set explicitly, so a listener passed
        // through the setter before attach wins over the host.
        if (!::mListener.isInitialized && context is OnUpcomingExpandListener) mListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the app's Dialog theme, set in onCreate so it is in place before
        // the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_upcoming_extend, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so gravity and width applied here stick; earlier
        // callbacks may not have a window yet.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val lp = window.attributes
                lp.gravity = Gravity.BOTTOM
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = lp
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.stop).setOnClickListener { dismiss() }
        requireView().findViewById<AppCompatButton>(R.id.save).setOnClickListener {
            val title: String =
                requireView().findViewById<AppCompatEditText>(R.id.title).text.toString()
            val desc: String = requireView().findViewById<AppCompatEditText>(R.id.desc).text.toString()
            // If either field is empty, the tap does nothing and the dialog stays open, with no
            // message shown.
            if (title.length > 0 && desc.length > 0) {
                mListener.onUpcomingExpanded(Upcoming(title, desc))
                dismiss()
            }
        }
    }
}
