/*
 * Shows the stored pets as a horizontal strip with a header for the checked pet, and starts the
 * photo, video, picker and pet-editing screens from its buttons. Pets are read from and written to
 * `db.daoPet()` on `Dispatchers.IO` inside coroutines launched from `scope`, and the adapter and
 * views are then updated from the results. Exactly one pet is meant to be checked, and that flag
 * is kept in step in both the database and the in-memory items. Clicking, long-clicking and
 * `onResume` all rebuild or patch the same `mAdapter` list, which ends with a `PetAdd` tile while
 * there is room for it.
 */
package com.quamevo.camera

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quamevo.camera.fragment.CameraPreviewFragment
import com.quamevo.camera.fragment.NormalMediaSelector
import com.quamevo.camera.listener.OnPreviewCaptureListener
import com.quamevo.camera.model.AspectRatio
import com.quamevo.camera.pet.DatabaseActivity
import com.quamevo.camera.pet.Pet
import com.quamevo.camera.pet.PetEditActivity
import com.quamevo.camera.pet.Scoped
import com.quamevo.camera.pet.TrendEditActivity
import com.quamevo.image.activity.ImageEditActivity
import com.quamevo.picker.MediaPicker

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_function.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FunctionActivity : DatabaseActivity(), Scoped, FlexibleAdapter.OnItemClickListener,
    FlexibleAdapter.OnItemLongClickListener {

    /**
     * Created on first use with no items; the activity itself is passed as the listener for item
     * clicks and long clicks.
     */
    private val mAdapter: FlexibleAdapter<AbstractFlexibleItem<out FlexibleViewHolder>> by lazy {
        FlexibleAdapter(null, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        // Item animations are turned off for this list.
        list.itemAnimator = null
        list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        scope.launch {
            // When `getPets()` returns null, the chained `?.` calls yield null, and the block
            // below shows the empty-state view.
            withContext(Dispatchers.IO) { db.daoPet().getPets() }?.map<Pet, AbstractFlexibleItem<out FlexibleViewHolder>> { PetsItem(this@FunctionActivity,it) }?.toMutableList()
                .let {
                    withContext(Dispatchers.Main) {
                        if (null != it && it.isNotEmpty()) {
                            pet.visibility = View.GONE
                            pets.visibility = View.VISIBLE
                            // The add tile is appended only while there are at most four pets, so
                            // a full strip of five has none.
                            if (it.size < 5) {
                                it.add(PetAdd())
                            }
                            // The header is filled from the first item whose pet is flagged as
                            // checked.
                            updateInfo((it.firstOrNull { item -> item is PetsItem && item.pet.isChecked } as PetsItem).pet)
                            mAdapter.updateDataSet(it)
                        } else {
                            pet.visibility = View.VISIBLE
                            pets.visibility = View.GONE
                        }
                    }
                }
        }
    }

    /**
     * Computes the age in whole months and splits it into years and remaining months for
     * `R.string.borndate1`. Example: born in month 5 and now in month 2, three calendar years
     * later: `year` drops by one and `month` becomes 14, so age = 2*12 + 14 - 5 = 33, which is
     * shown as 2 and 9.
     */
    private fun updateInfo(pet: Pet) {
        name.text = pet.name
        val now = Calendar.getInstance()
        var year = now[Calendar.YEAR]
        var month = now[Calendar.MONTH]
        if (month < pet.born.month) {
            year--
            month += 12
        }

        val age = (year - pet.born.year) * 12 + month - pet.born.month
        this.age.text = getString(R.string.borndate1, age / 12, age % 12)
    }

    fun onClick(view: View) {
        when (view.id) {
            // The request code `0x333` is matched in `onActivityResult`.
            R.id.add -> startActivityForResult(Intent(this, PhotosPickActivity::class.java), 0x333)
            R.id.pet -> startActivity(Intent(this, PetEditActivity::class.java))
            R.id.bar -> startActivity(Intent(this, ContentActivity::class.java))
            R.id.tupian -> MediaPicker.from(this)
                .showCapture(true)
                .showImage(true)
                .showVideo(false)
                .spanCount(3)
                .spaceSize(resources.getDimensionPixelSize(R.dimen.space))
                .setMediaSelector(NormalMediaSelector())
                .setItemHasEdge(false)
                .show()
            // All three buttons open the same preview and differ only in the type passed to
            // `startPreview`; `she` passes 0.
            R.id.shipin, R.id.meiyan, R.id.she -> {
                PreviewEngine.from(this)
                    .setCameraRatio(AspectRatio.Ratio_16_9)// 相机比例
                    .showFacePoints(false) // 是否显示face 关键点位置信息
                    .showFps(false)
                    .backCamera(true)
                    .setPreviewCaptureListener(object : OnPreviewCaptureListener {
                        override fun onMediaSelectedListener(path: String, mediaType: Int) {
                            // Media types other than 0 and 1 are ignored.
                            when (mediaType) {
                                1 -> {
                                    // 登记到系统媒体库
                                    val values = ContentValues()
                                    // The file path is stored both as the title and as the data
                                    // column of the new media row.
                                    values.put(MediaStore.Video.Media.TITLE, path)
                                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                                    values.put(MediaStore.Video.Media.DATA, path)
                                    contentResolver.insert(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                                    )
                                    Toast.makeText(this@FunctionActivity, "视频已保存至相册", Toast.LENGTH_LONG).show()
                                }
                                0 -> {
                                    // The editor receives the captured image path and is told it
                                    // may delete that input file.
                                    startActivity(
                                        Intent(
                                            this@FunctionActivity,
                                            ImageEditActivity::class.java)
                                            .putExtra("image_path", path)
                                            .putExtra("delete_input_file", true)
                                    )
                                }
                            }
                        }
                    }).startPreview(
                        when(view.id)
                        {
                            R.id.meiyan->CameraPreviewFragment.TYPE_GUSHI
                            R.id.shipin->CameraPreviewFragment.TYPE_SHIPIN
                            else->0
                        }
                    )

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful pick that carries data is passed on; its `DATA` array is forwarded
        // unchanged to `TrendEditActivity`.
        if (requestCode == 0x333 && resultCode == Activity.RESULT_OK && null != data)
            startActivity(
                Intent(this, TrendEditActivity::class.java)
                    .putExtra("DATA", data.getParcelableArrayExtra("DATA"))
            )
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Tapping a pet makes it the checked one; tapping any other item, such as the add tile, opens
     * the pet editor. Always reports the click as handled.
     */
    override fun onItemClick(view: View?, position: Int): Boolean {
        val item = mAdapter.getItem(position)
        if (item is PetsItem) {
            scope.launch {
                // The database is updated before the header and the in-memory flags, so what is
                // shown only changes after the write finishes.
                withContext(Dispatchers.IO) { doSetPet(item.pet) }
                updateInfo(item.pet)
                mAdapter.currentItems.filterIsInstance<PetsItem>().forEach {
                    it.pet.isChecked = false
                }
                item.pet.isChecked = true
                mAdapter.notifyDataSetChanged()
            }
        }
        else
            startActivity(Intent(this, PetEditActivity::class.java))
        return true
    }

    /**
     * Clears the flag on every stored pet and then sets it on the chosen one. The chosen pet is
     * written last so that its fetched copy, which the loop saves as unchecked, does not override
     * the final state.
     */
    private suspend fun doSetPet(pet: Pet)
    {
        db.daoPet().apply {
            getPets()?.apply {
                if (isNotEmpty())
                    forEach {
                        it.isChecked = false
                        setPet(it)
                    }
            }

            pet.isChecked = true
            setPet(pet)
        }
    }

    /**
     * Only pet items offer deletion. The add tile ignores long clicks.
     */
    override fun onItemLongClick(position: Int) {
        val item = mAdapter.getItem(position)
        if (item is PetsItem) {
            AlertDialog.Builder(this)
                .setMessage(R.string.alert)
                .setPositiveButton(R.string.yaodelete) { _, _ ->
                    scope.launch {
                        		val left = withContext(Dispatchers.IO) { doDelPet(item.pet) }
                        // The item's position now, as another deletion may have moved it.
                        mAdapter.removeItem(mAdapter.getGlobalPositionOf(item))
                        // The header and the strip follow the pet that stays checked.
                        left?.firstOrNull { it.isChecked }?.let { checked ->
                            updateInfo(checked)
                            mAdapter.currentItems.filterIsInstance<PetsItem>().forEach {
                                it.pet.isChecked = it.pet.name == checked.name
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                        // After a deletion there is room for the add tile again, so it is added
                        // back if it is missing.
                        if (null ==
                            mAdapter.currentItems.firstOrNull { item -> item is PetAdd }
                        )
                            mAdapter.addItem(PetAdd())

                        // Once no pet items remain, the strip is hidden and the empty-state view
                        // is shown.
                        if (null == mAdapter.currentItems.firstOrNull { item -> item is PetsItem }
                        ) {
                            pet.visibility = View.VISIBLE
                            pets.visibility = View.GONE
                        }
                    }
                }
                .setNegativeButton(R.string.nodelete) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Deletes the pet, then, when no remaining pet is checked, marks the last one as checked, and
     * returns the remaining pets. Returns null when none are left.
     */
    private suspend fun doDelPet(pet:Pet):Array<Pet>?=null.apply {
        db.daoPet().apply {

            deletePet(pet)
            getPets()?.apply{
                if (isNotEmpty()) {
                    // If the deleted pet was the checked one, the last remaining pet takes over
                    // and is saved. Example: with pets A, B and C and checked B deleted, C becomes
                    // checked.
                    if (none { it.isChecked }) last().apply {
                        isChecked = true
                        setPet(this)
                    }
                    // `this` is the remaining array. Because `apply` is inline, this returns from
                    // `doDelPet` itself; otherwise the result is the outer `null.apply`, which is
                    // null.
                    return this
                }
            }

        }
    }
}
