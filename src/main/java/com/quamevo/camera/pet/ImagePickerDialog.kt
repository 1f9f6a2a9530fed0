/*
 * Offers a choice between capturing an image and picking one from the gallery. Each choice runs
 * its callback and then closes the dialog, and the back button cannot cancel it. The constructor
 * wires the three buttons, and show() then stretches the window to full width and anchors it at
 * the bottom of the screen.
 */
package com.quamevo.camera.pet

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.quamevo.camera.R

internal class ImagePickerDialog(
        context: Context,
        iCapture: () -> Unit,
        iGallery: () -> Unit
) : Dialog(context, R.style.Dialog) {

    init {
        setContentView(R.layout.dialog_imagepicker)
        // stateListAnimator exists only from API 21, so the press elevation animation is cleared
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<AppCompatButton>(R.id.capture).stateListAnimator = null
            findViewById<AppCompatButton>(R.id.gallery).stateListAnimator = null
            findViewById<AppCompatButton>(R.id.cancel).stateListAnimator = null
        }
        setCancelable(false)
        findViewById<AppCompatButton>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.capture).setOnClickListener {
            iCapture()
            dismiss()
        }
        findViewById<AppCompatButton>(R.id.gallery).setOnClickListener {
            iGallery()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        val window = window
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params
    }
}
