/*
 * Lets the user add a new pet or edit a stored one, with a name, sex, dates, weight, vaccine and
 * sterilization flags, type and avatar photo. The two setup overrides fill the same layout for
 * each mode, and every later tap goes through onClick. Picked dates and the avatar file path are
 * kept in mDateBorn, mDateHome and mPath until save reads them. The avatar comes from a camera
 * shot or a gallery copy in a new file under the app's files folder. Save and delete run their
 * database work on Dispatchers.IO inside scope and then finish the activity.
 */
package com.quamevo.camera.pet

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quamevo.camera.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetEditActivity : EditableActivity<Pet>(), Scoped, View.OnClickListener {

    companion object {
        /**
         * Relative to filesDir, so avatars stay in the app's private storage.
         */
        private const val IMAGE_FOLDER_PATHS = "Images/Avatars"
        /**
         * onActivityResult tells camera and gallery results apart by these two codes.
         */
        private const val REQUEST_IMAGE_CAPTURE = 291
        private const val REQUEST_IMAGE_GALLERY = 801
    }

    /**
     * Lazy, so filesDir is read only when an avatar is first picked; the folder itself is created
     * in the icon click.
     */
    private val mFolderOfAvatar: File by lazy {
        File(filesDir, IMAGE_FOLDER_PATHS)
    }
    /**
     * The dates stay null for a new pet until a date is picked; save then falls back to a fresh
     * Date().
     */
    var mDateBorn: Date? = null
    var mDateHome: Date? = null
    /**
     * Points at a new temp file before each pick and goes back to the pet's stored avatar when a
     * pick is cancelled.
     */
    var mPath: String? = null

    override fun onCreateAdds(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_pet_edit)
        findViewById<AppCompatTextView>(R.id.delete).visibility = View.INVISIBLE
        findViewById<AppCompatTextView>(R.id.title).setText(R.string.petadd2)
        findViewById<AppCompatEditText>(R.id.name).inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
    }

    override fun onCreateEdit(savedInstanceState: Bundle?, data: Pet) {
        setContentView(R.layout.activity_pet_edit)
        findViewById<AppCompatTextView>(R.id.delete).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.title).setText(R.string.petedit)
        findViewById<AppCompatEditText>(R.id.name).setText(data.name)
        // TYPE_NULL shows no soft keyboard, so the name is not typed over while editing.
        findViewById<AppCompatEditText>(R.id.name).inputType = InputType.TYPE_NULL
        // Save builds the pet from these, so an edit keeps what it does not change.
        mDateBorn = data.born
        mDateHome = data.home
        mPath = data.avatar
        data.avatar?.let {
            Glide.with(this).load(it).apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<AppCompatImageView>(R.id.icon))
        }
        // The sex button is found by its tag string, the same string save stores; the !! throws if
        // no button's tag matches.
        findViewById<RadioGroup>(R.id.sex).children.find { it.tag.toString() == data.sex }!!.let { findViewById<RadioGroup>(R.id.sex).check(it.id) }
        findViewById<AppCompatTextView>(R.id.born).text = data.born.toString()
        findViewById<AppCompatEditText>(R.id.weight).setText(data.weight)
        findViewById<AppCompatTextView>(R.id.home).text = data.home.toString()
        // Tags are inverted: tag 0 means true and tag 1 means false, so vaccine = true checks the
        // button tagged 0, which save reads back with == "0".
        findViewById<RadioGroup>(R.id.vaccine).children.find { it.tag.toString().toInt() == if (!data.vaccine) 1 else 0 }!!.let { findViewById<RadioGroup>(R.id.vaccine).check(it.id) }
        findViewById<RadioGroup>(R.id.sterilization).children.find { it.tag.toString().toInt() == if (!data.sterilization) 1 else 0 }!!.let { findViewById<RadioGroup>(R.id.sterilization).check(it.id) }
        // A type counts as chosen when its view has the bg_types background; resource 0 clears it,
        // and save picks the child whose background is non-null.
        findViewById<ConstraintLayout>(R.id.types).children.forEach {
            it.setBackgroundResource(if (it.tag.toString() == data.type) R.drawable.bg_types else 0)
        }
    }

    /**
     * mPath was pointed at a new file before either picker launched, so both branches show that
     * file once a result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                // The camera wrote straight into mPath through the content URI passed as
                // EXTRA_OUTPUT. The authority must match the one used when launching. A cancelled
                // shot keeps the avatar the pet had.
                if (resultCode != Activity.RESULT_OK) mPath = mData?.avatar
                else Glide.with(this).load(FileProvider.getUriForFile(this, PROVIDER, File(mPath!!))).apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<AppCompatImageView>(R.id.icon))
            }
            REQUEST_IMAGE_GALLERY -> {
                // A cancelled pick or empty result keeps the avatar the pet had and is passed on
                // to super.
                if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                    // Copies the picked content into the file at mPath, so a gallery avatar lives
                    // in app storage just like a camera shot.
                    val parcelFileDescriptor = contentResolver.openFileDescriptor(data.data!!, "r")
                    val fileDescriptor = parcelFileDescriptor?.fileDescriptor
                    parcelFileDescriptor.use { FileInputStream(fileDescriptor).use { input -> FileOutputStream(File(mPath!!)).use { output -> input.copyTo(output) } } }
                    Glide.with(this).load(mPath).apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<AppCompatImageView>(R.id.icon))
                } else {
                    mPath = mData?.avatar
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> {
                onBackPressed()
            }
            R.id.delete -> {
                scope.launch {
                    withContext(Dispatchers.IO) {
                        // mData is the pet being edited. It is non-null here because delete is
                        // shown only in edit mode. As on the camera home, the last remaining pet
                        // becomes checked when no other one is.
                        db.daoPet().deletePet(mData!!)
                        // Example: with three pets, deleting the checked one leaves none checked,
                        // so the last of the two returned by getPets is checked. With no pets
                        // left, lastOrNull gives null and nothing is set.
                        db.daoPet().getPets().takeIf { pets -> pets.none { it.isChecked } }?.lastOrNull()?.let { db.daoPet().setPet(it.apply { isChecked = true }) }
                    }
                    finish()
                }
            }
            R.id.icon -> {
                if (!mFolderOfAvatar.exists() || !mFolderOfAvatar.isDirectory) {
                    mFolderOfAvatar.mkdirs()
                }
                // The timestamp is only a prefix; createTempFile adds random characters, so two
                // picks in the same second still get distinct files.
                mPath = File.createTempFile(SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(java.util.Date()), ".jpg", mFolderOfAvatar).absolutePath
                // The first callback starts the camera and the second starts the content picker.
                ImagePickerDialog(this, {
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).let { intent ->
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, PROVIDER, File(mPath!!)))
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                    }
                }, {
                    Intent(Intent.ACTION_GET_CONTENT).setType("image/*").let { intent ->
                        if (intent.resolveActivity(packageManager) != null) startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
                    }
                }).show()
            }
            // Both date fields share one dialog setup; the listener checks v's id again to decide
            // which field and which date to set.
            R.id.home, R.id.born -> {
                Calendar.getInstance().let { calendar ->
                    DatePickerDialog(
                            this,
                            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                                when (v?.id) {
                                    R.id.born -> {
                                        // month comes from the dialog as is, zero-based, so
                                        // January arrives as 0.
                                        Date(year, month, dayOfMonth).let { date ->
                                            findViewById<AppCompatTextView>(R.id.born).text = date.toString()
                                            mDateBorn = date
                                        }
                                    }
                                    R.id.home -> {
                                        Date(year, month, dayOfMonth).let { date ->
                                            findViewById<AppCompatTextView>(R.id.home).text = date.toString()
                                            mDateHome = date
                                        }
                                    }
                                }
                            },
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH]
                    ).let { picker ->
                        picker.datePicker.maxDate = Calendar.getInstance().timeInMillis
                        picker.show()
                    }
                }
            }
            R.id.save -> {
                // An empty name only shows a toast; nothing is saved and the activity stays open.
                if (findViewById<AppCompatEditText>(R.id.name).text.isNullOrEmpty()) Toast.makeText(this, R.string.patnamenull, Toast.LENGTH_LONG).show() else scope.launch {
                    // Every view is read before the switch to Dispatchers.IO, so the IO block only
                    // touches the database.
                    val name = findViewById<AppCompatEditText>(R.id.name).text.toString()
                    val sex = (findViewById<RadioButton>(findViewById<RadioGroup>(R.id.sex).checkedRadioButtonId)).tag.toString()
                    // A blank weight is stored as an empty string.
                    val weight = if (findViewById<AppCompatEditText>(R.id.weight).text.isNullOrEmpty()) "" else findViewById<AppCompatEditText>(R.id.weight).text.toString()
                    val vaccine = (findViewById<RadioButton>(findViewById<RadioGroup>(R.id.vaccine).checkedRadioButtonId)).tag.toString() == "0"
                    val sterilization = (findViewById<RadioButton>(findViewById<RadioGroup>(R.id.sterilization).checkedRadioButtonId)).tag.toString() == "0"
                    // The !! throws if no type view is highlighted.
                    val type = findViewById<ConstraintLayout>(R.id.types).children.find { it.background != null }!!.tag.toString()
                    withContext(Dispatchers.IO) {
                        // A new pet's unpicked date falls back to a fresh Date(). An existing pet
                        // keeps its own isChecked flag.
                        doAddPet(Pet(name, mPath, sex, mDateBorn ?: Date(), weight, mDateHome ?: Date(), vaccine, sterilization, type, if (mType == TYPE_ADDS) true else mData!!.isChecked))
                    }
                    finish()
                }
            }
            R.id.dog, R.id.tiger, R.id.rabbit, R.id.mouse, R.id.cat, R.id.tortoise, R.id.fish, R.id.other -> {
                findViewById<ConstraintLayout>(R.id.types).children.forEach {
                    it.setBackgroundResource(0)
                }
                v?.setBackgroundResource(R.drawable.bg_types)
            }
        }
    }

    /**
     * In add mode every stored pet is unchecked first, so the new pet, built with isChecked true,
     * ends up the only checked one. Edit mode leaves the other pets' flags alone.
     */
    suspend fun doAddPet(pet: Pet) {
        db.daoPet().let {
            if (mType == TYPE_ADDS) {
                it.getPets()?.let { pets ->
                    pets.forEach { pet ->
                        it.setPet(pet.apply { isChecked = false })
                    }
                }
            }
            it.insertPet(pet)
        }
        // Links the pet by name to the first five entries of R.array.ups, taking each entry's text
        // before its first colon; an entry "a:b" gives "a". This runs on edits as well as adds.
        db.daoPetWithUps().insertPetWithUpcomings(*resources.getStringArray(R.array.ups).take(5).map { up -> PetUpcomingRef(pet.name, up.split(":")[0]) }.toTypedArray())
    }
}
