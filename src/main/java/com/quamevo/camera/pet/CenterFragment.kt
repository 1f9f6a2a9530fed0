/*
 * Screen that shows the installed version and opens the pets list, the feedback form, or one of
 * two raw resources in LocalsBrowserActivity.
 */
package com.quamevo.camera.pet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.quamevo.camera.R

class CenterFragment : AbstractFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the versionName of the app's own package and prefixes V, so versionName 1.2 shows
        // as V1.2.
        requireView().findViewById<AppCompatTextView>(R.id.version).text = "V" + requireContext()
            .packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        // Views are looked up through requireView, which is already set once onViewCreated runs.
        requireView().findViewById<AppCompatTextView>(R.id.pets).setOnClickListener {
            startActivity(Intent(context, PetsActivity::class.java))
        }
        requireView().findViewById<AppCompatTextView>(R.id.feedback).setOnClickListener {
            startActivity(Intent(context, FeedbackActivity::class.java))
        }
        requireView().findViewById<AppCompatTextView>(R.id.service).setOnClickListener {
            // Hands the raw resource id to LocalsBrowserActivity.load, the same path used for
            // provate below.
            LocalsBrowserActivity.load(context, R.raw.service)
        }
        requireView().findViewById<AppCompatTextView>(R.id.provate).setOnClickListener {
            LocalsBrowserActivity.load(context, R.raw.provate)
        }
    }
}
