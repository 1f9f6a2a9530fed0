/*
 * Lists the stored pets and lets the user mark one as checked or open one for editing. onCreate
 * attaches a FlexibleAdapter to the list, and each onStart reloads all pets from the database on
 * the IO dispatcher and replaces the adapter's data, so changes made on the edit screen show up on
 * return. A tap on a row's check icon clears every pet's flag, sets the tapped one, writes all
 * pets back and then redraws. Any other tap on a row opens PetEditActivity in edit mode with that
 * pet.
 */
package com.quamevo.camera.pet

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.android.synthetic.main.activity_pets.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetsActivity : DatabaseActivity(), Scoped, FlexibleAdapter.OnItemClickListener {
    /**
     * Created on first use with no items and this activity as the item click listener.
     */
    internal val mAdapter by lazy { FlexibleAdapter<PetsItem>(null, this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pets)
        list.itemAnimator = null
        list.adapter = mAdapter
    }

    override fun onStart() {
        super.onStart()
        scope.launch {
            val pets = withContext(Dispatchers.IO) { db.daoPet().getPets() }
            // A null result from getPets is passed on to updateDataSet as null.
            mAdapter.updateDataSet(pets?.map { PetsItem(this@PetsActivity, it) })
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            com.quamevo.scan.R.id.add -> startActivity(Intent(this, PetEditActivity::class.java))
            R.id.back -> onBackPressed()
        }
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        // The position comes from the adapter's own click, so the item is expected to exist.
        val item = mAdapter.getItem(position)!!
        if (view.id == R.id.check) {
            for (petsItem in mAdapter.currentItems)
                petsItem.pet.isChecked = false
            // Every flag was just cleared, so this toggle always leaves the tapped pet as the only
            // checked one.
            item.pet.isChecked = !item.pet.isChecked
            scope.launch {
                withContext(Dispatchers.IO) {
                    PetDatabase.obtain(this@PetsActivity).daoPet()
                        .setPet(*mAdapter.currentItems.map { it.pet }.toTypedArray())
                }
                // Runs back on the scope's dispatcher after the write finishes, so the redraw
                // shows the saved flags.
                mAdapter.notifyDataSetChanged()
            }
        } else startActivity(
            Intent(this, PetEditActivity::class.java)
                .putExtra(EditableActivity.TYPE, EditableActivity.TYPE_EDIT)
                .putExtra(EditableActivity.DATA, item.pet)
        )
        return true
    }
}
