/*
 * Shows one note with its images and lets the user share its text, open it for editing, delete it,
 * or step to a neighbouring note of the same name. The note is read on the IO dispatcher in
 * onCreate and drawn by bindData, which is called again whenever the previous or next buttons load
 * another note. mId always holds the id of the note on screen, so delete and navigation act on
 * what is shown. When no neighbour is found, the pressed button's label changes and its icon turns
 * gray.
 */
package com.quamevo.camera.pet

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.quamevo.camera.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class DetailsActivity : DatabaseActivity(), Scoped {

    companion object {
        /**
         * Intent extra keys: ID is read as a Long defaulting to 0, and NAME must be present.
         */
        const val ID = "ID"
        const val NAME = "NAME"
    }

    /**
     * Starts as the intent's id and is replaced by each bindData call, so later queries start from
     * the displayed note.
     */
    var mId: Long = 0
    private lateinit var mName: String
    /**
     * Stays null until the first load finishes, so the edit button does nothing before then.
     */
    private var mNote: NoteWithImages? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)
        mId = intent.getLongExtra(ID, 0)
        // The !! throws if the NAME extra is missing, so every caller must supply it.
        mName = intent.getStringExtra(NAME)!!
        // If no note matches mId, the query yields null and the activity finishes instead of
        // showing an empty screen.
        scope.launch {
            withContext(Dispatchers.IO) {
                db.daoNoteWithImages().getNoteWithImagesById(mId)
            }?.let {
                bindData(it)
            } ?: finish()
        }
    }

    private fun bindData(data: NoteWithImages) {
        mNote = data
        mId = data.note.id
        findViewById<AppCompatTextView>(R.id.date).text = data.note.date.toString()
        findViewById<AppCompatTextView>(R.id.content).text = data.note.content
        // bindData runs again on every navigation step, so without this clear the old note's
        // images would stay above the new ones.
        findViewById<LinearLayoutCompat>(R.id.container).removeAllViews()
        // A null image list leaves the container empty.
        data.images?.forEach {
            val imageView = AppCompatImageView(this)
            // Top and bottom margins both use this value, so two neighbouring images are separated
            // by twice it.
            val marginValue = resources.getDimensionPixelOffset(R.dimen.spacecolumn)
            imageView.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelOffset(R.dimen.imageheight)
            ).apply {
                topMargin = marginValue
                bottomMargin = marginValue
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            findViewById<LinearLayoutCompat>(R.id.container).addView(imageView)
            // Glide loads each image through a content URI that FileProvider builds from the
            // stored path with the PROVIDER authority.
            Glide.with(this)
                .load(FileProvider.getUriForFile(this, PROVIDER, File(it.path)))
                .into(imageView)
        }
    }

    // Click handler for the buttons of the details layout; yields null when there is no note to edit.
    fun onClick(view: View): Unit? = when (view.id) {
        // Shares the displayed content text as plain text through a system chooser with no title.
        R.id.share -> startActivity(Intent.createChooser(Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, findViewById<AppCompatTextView>(R.id.content).text)
            type = "text/plain"
        }, null))
        R.id.edit -> {
            mNote?.let {
                startActivity(
                    Intent(this@DetailsActivity, TrendEditActivity::class.java)
                        .putExtra(EditableActivity.TYPE, EditableActivity.TYPE_EDIT)
                        .putExtra(EditableActivity.DATA, mNote)
                )
                // Finishing here closes the details screen once the editor is started.
                finish()
            }
        }
        R.id.btn_del -> {
            // finish runs only after the delete on the IO dispatcher has completed.
            scope.launch {
                withContext(Dispatchers.IO) {
                    db.daoNoteWithImages().deleteNoteById(mId)
                }
                finish()
            }
            // Unit keeps this branch's type in line with the Unit? the when expression returns.
            Unit
        }
        R.id.last -> {
            // Clicks stay disabled while the query runs, so repeated taps cannot start overlapping
            // loads. The flag is restored after either outcome.
            view.isClickable = false
            scope.launch {
                val noteImages = withContext(Dispatchers.IO) {
                    db.daoNoteWithImages().getNoteWithImagesByPetLimitLast(mName, mId)
                }
                if (noteImages != null) {
                    bindData(noteImages)
                    // After moving back, a later note exists, so the next button is reset to its
                    // active label and icon.
                    findViewById<AppCompatTextView>(R.id.next).setText(R.string.nxt)
                    findViewById<AppCompatTextView>(R.id.next).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_xiayipian2we4w, 0)
                } else {
                    // With no earlier note, only the label and icon change and the current note
                    // stays on screen.
                    findViewById<AppCompatTextView>(R.id.last).setText(R.string.top)
                    findViewById<AppCompatTextView>(R.id.last).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_shangyipian24w_gray,
                        0,
                        0,
                        0
                    )
                }
                view.isClickable = true
            }
            Unit
        }
        R.id.next -> {
            view.isClickable = false
            scope.launch {
                val noteImages = withContext(Dispatchers.IO) {
                    db.daoNoteWithImages().getNoteWithImagesByPetLimitNext(mName, mId)
                }
                if (noteImages != null) {
                    bindData(noteImages)
                    // After moving forward, an earlier note exists, so the last button is reset to
                    // its active label and icon.
                    findViewById<AppCompatTextView>(R.id.last).setText(R.string.pre)
                    findViewById<AppCompatTextView>(R.id.last).setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_shangyipian24w,
                        0,
                        0,
                        0
                    )
                } else {
                    findViewById<AppCompatTextView>(R.id.next).setText(R.string.btn)
                    findViewById<AppCompatTextView>(R.id.next).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.ic_xiayipian2we4w_gray,
                        0
                    )
                }
                view.isClickable = true
            }
            Unit
        }
        else -> Unit
    }
}
