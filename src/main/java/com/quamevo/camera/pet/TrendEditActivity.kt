/*
 * A screen for writing a pet note: text, a date, an optional location and up to nine images shown
 * newest first in a three-column grid. Images are copied from content URIs into private storage
 * under Images/Notes, and the copies' paths become grid items. New notes get the current date and
 * a one-shot AMap location, which is started in onStart and stopped in onStop. Saving writes the
 * note and its image paths to the database on the IO dispatcher, then opens ContentActivity and
 * finishes.
 */
package com.quamevo.camera.pet

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.quamevo.camera.ContentActivity
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlinx.android.synthetic.main.activity_editable.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrendEditActivity : EditableActivity<NoteWithImages>(),
    Scoped, FlexibleAdapter.OnItemClickListener, AMapLocationListener {


    companion object {
        private const val REQUEST_IMAGE_GALLERY = 291;
        private const val IMAGE_FOLDER_PATHS = "Images/Notes"
    }

    /**
     * Each copied image lands here under a random UUID name, so two picks of the same source never
     * overwrite each other.
     */
    private val mFolderOfNotes by lazy {
        File(this.filesDir, IMAGE_FOLDER_PATHS)
    }

    /**
     * The client is built only on first access, which happens only in add mode, with a single
     * high-accuracy fix and mock locations refused.
     */
    private val mLocation by lazy {
        AMapLocationClient(this.applicationContext).also { client ->
            client.setLocationListener(this)
            client.setLocationOption(AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                isOnceLocation = true
                isOnceLocationLatest = true
                isMockEnable = false
            })
        }
    }

    /**
     * The grid mixes ImageItems with at most one AddsItem tile, and the 9-image limit below is
     * counted from the ImageItems layout type alone.
     */
    internal val mAdapter = FlexibleAdapter<AbstractFlexibleItem<out FlexibleViewHolder>>(null, this)

    override fun onCreateAdds(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_editable)
        doCreateViews()
    }

    private fun doCreateViews() {
        grid.itemAnimator = null
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = mAdapter
        grid.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val space = resources.getDimensionPixelSize(R.dimen.spacecolumn)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // With space = 30 the left/right offsets are 0/20, 10/10 and 20/0 for columns 0, 1
                // and 2, so each cell gives up 20px and the columns stay equally wide.
                outRect.left = space * (position % 3) / 3
                outRect.right = space - space * (position % 3 + 1) / 3
                // Only the first row has no top gap, so the grid has no gap above its top edge.
                if (position >= 3) {
                    outRect.top = space
                }
            }
        })

        // Image URIs passed in by the caller are copied at creation, after the target folder is
        // made sure to exist.
        intent.getParcelableArrayExtra("DATA")?.let { datas ->
            if (!mFolderOfNotes.exists() || !mFolderOfNotes.isDirectory) {
                mFolderOfNotes.mkdirs()
            }

            for (data in datas) {
                if (data is Uri) {
                    transfer(data)
                }
            }
        }
    }

    override fun onCreateEdit(savedInstanceState: Bundle?, data: NoteWithImages) {
        setContentView(R.layout.activity_editable)
        doCreateViews()

        content.setText(data.note.content)
        date.text = data.note.date.toString()
        if (!data.note.location.isNullOrEmpty()) {
            location.visibility = View.VISIBLE
            location.text = data.note.location
        }
        // Edit mode loads only the saved images and no add tile; a null image list is passed on as
        // it is.
        mAdapter.updateDataSet(data.images?.map { image ->
            ImageItems(image.path, this)
        })
    }

    override fun onStart() {
        super.onStart()
        // A new note is being created
        if (mType == TYPE_ADDS) {
            date.text = SimpleDateFormat(
                getString(R.string.dateformat), Locale.getDefault()
            ).format(java.util.Date())
            // This runs on every start, so returning to the screen refreshes the date and asks for
            // a new fix.
            mLocation.startLocation()
        }
    }

    override fun onStop() {
        if (mType == TYPE_ADDS) {
            mLocation.stopLocation()
        }

        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request, a cancelled pick or a null intent goes to the superclass unchanged.
        if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
            // A multi-select pick arrives in clipData, a single pick in data. Each URI goes
            // through transfer, which shows a toast instead of copying once nine images are held.
            if (data.clipData != null) {
                for (index in 0 until data.clipData!!.itemCount) {
                    data.clipData!!.getItemAt(index)?.let { item ->
                        item.uri?.let { uri ->
                            transfer(uri)
                        }
                    }
                }
            } else if (data.data != null) {
                transfer(data.data!!)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> onBackPressed()
            R.id.picker -> doPick()
            R.id.save -> {
                val txt = content.text.toString()
                // Empty text saves nothing and leaves the screen open.
                if (txt.isNotEmpty()) {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            if (mType == TYPE_ADDS) {
                                doAddNoteComplex(txt)
                            } else {
                                mData!!.let { data ->
                                    data.note.content = txt
                                    // The image list is rebuilt from what the grid holds now, so
                                    // images removed or added while editing are reflected.
                                    data.images = mAdapter.currentItems.filterIsInstance<ImageItems>().map { item -> Image(item.path, data.note.id) }
                                    db.daoNoteWithImages().setNote(data.note)
                                    // The old image rows are deleted before the current ones are
                                    // inserted, so running the insert first would wipe the new
                                    // rows too.
                                    db.daoNoteWithImages().deleteImagesByNote(data.note.id)
                                    data.images?.let { imgs ->
                                        db.daoNoteWithImages().setImage(*imgs.toTypedArray())
                                    }
                                }
                            }
                        }
                        // This runs after the IO block has returned, so the next screen opens only
                        // once the write has finished.
                        startActivity(Intent(this@TrendEditActivity, ContentActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }

    internal suspend fun doAddNoteComplex(txt: String) {
        val pet = db.daoPet().getPet()
        // When no pet is stored, the default name string labels the note.
        val name = pet?.name ?: getString(R.string.defname)
        // The location label's current text is stored as it is, so it is whatever the last
        // location callback wrote, or empty.
        db.daoNoteWithImages().insertNoteWithImages(
            Note(0, name, txt, location.text.toString(), Date()),
            mAdapter.currentItems.filterIsInstance<ImageItems>()
                .map { item -> item.path }.toTypedArray()
        )
    }

    private fun doPick() {
        if (!mFolderOfNotes.exists() || !mFolderOfNotes.isDirectory) {
            mFolderOfNotes.mkdirs()
        }
        Intent(Intent.ACTION_GET_CONTENT).also {
            it.type = "image/*"
            it.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            // When no app can handle the picker intent, nothing is started and no message is
            // shown.
            if (it.resolveActivity(packageManager) != null) {
                startActivityForResult(it, REQUEST_IMAGE_GALLERY)
            }
        }
    }

    /**
     * This copies one image into private storage and places it first in the grid. It keeps the add
     * tile last and takes the tile away when the ninth image arrives.
     */
    val transfer: (Uri) -> Unit = { data: Uri ->
        if (mAdapter.getItemCountOfTypes(R.layout.image_items) < 9) {
            val file = File(mFolderOfNotes, UUID.randomUUID().toString() + ".jpg")

            val parcelFileDescriptor = contentResolver.openFileDescriptor(data, "r")
            val fileDescriptor = parcelFileDescriptor?.fileDescriptor

            parcelFileDescriptor.use {
                FileInputStream(fileDescriptor).use { input ->
                    FileOutputStream(file).use { out ->
                        input.copyTo(out)
                    }
                }
            }

            // An empty grid gets the add tile before the first image. Images are then inserted at
            // index 0, which keeps the tile at the end.
            if (mAdapter.itemCount == 0) {
                mAdapter.addItem(0, AddsItem())
            }

            // The image about to be added is the 9th. This removes the add tile, where the grid
            // has one, and hides the picker action.
            if (mAdapter.getItemCountOfTypes(R.layout.image_items) == 8) {
                mAdapter.removeItemsOfType(R.layout.adds_item)
                action.visibility = View.GONE
            }

            mAdapter.addItem(0, ImageItems(file.absolutePath, this))
        } else {
            Toast.makeText(this, R.string.imagesmax, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A click on an item's close view deletes that image. A click anywhere else, including on an
     * image, opens the picker.
     */
    override fun onItemClick(view: View, position: Int): Boolean {
        if (view.id == R.id.close) {
            val data = mAdapter.getItem(position) as ImageItems
            scope.launch {
                // The grid item is removed only if the file was really deleted, and on failure the
                // grid stays as it was.
                val ok = withContext(Dispatchers.IO) {
                    File(data.path).delete()
                }
                if (ok) {
                    // The item's position now, as an earlier close may have moved it.
                    mAdapter.removeItem(mAdapter.getGlobalPositionOf(data))

                    // Once below nine images, the add tile and the picker action come back, unless
                    // the tile is already there.
                    if (mAdapter.getItemCountOfTypes(R.layout.image_items) < 9) {
                        if (mAdapter.getItemCountOfTypes(R.layout.adds_item) == 0) {
                            mAdapter.addItem(AddsItem())
                            action.visibility = View.VISIBLE
                        }
                    }

                    // A lone remaining item can only be the add tile, so the grid is cleared
                    // entirely.
                    if (mAdapter.itemCount == 1) {
                        mAdapter.removeItem(0)
                    }
                }
            }
            return true
        }

        doPick()
        return true
    }

    override fun onLocationChanged(location: AMapLocation?) {
        // A zero error code shows the address; a null or failed result hides the label.
        if (location != null && location.errorCode == 0) {
            this@TrendEditActivity.location.visibility = View.VISIBLE
            this@TrendEditActivity.location.text = location.address
        } else {
            this@TrendEditActivity.location.visibility = View.GONE
        }
    }
}
