/*
 * Shows the list of upcomings and lets the user toggle each one on or off for the pet, with a last
 * row that opens a fragment for creating a new upcoming. onResume loads the pet and all upcomings
 * on the IO dispatcher, builds one row per upcoming plus the trailing expand row, and hands the
 * list to the adapter on the main thread. A click on a row links or unlinks it by pet name and
 * title, then flips the row's flag. onUpcomingExpanded stores a new upcoming and links it. The db
 * and scope members come from the supertypes.
 */
package com.quamevo.camera.pet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpcomingActivity : DatabaseActivity(), Scoped, FlexibleAdapter.OnItemClickListener, OnUpcomingExpandListener {
    /**
     * The adapter starts with no items, and passing the activity as a listener routes row clicks
     * to onItemClick.
     */
    private val mAdapter = FlexibleAdapter<AbstractFlexibleItem<out FlexibleViewHolder>>(null, this)
    
    fun onClick(view: View) {
        onBackPressed()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upcoming)
        // With no item animator, notifyItemChanged redraws the row without a change animation.
        findViewById<RecyclerView>(R.id.list).itemAnimator = null
        findViewById<RecyclerView>(R.id.list).adapter = mAdapter
    }
    
    override fun onResume() {
        super.onResume()
        // Rebuilding on every resume replaces the whole data set, so each row's flag matches the
        // database again.
        scope.launch(Dispatchers.IO) {
            // If no pet exists, the lookup yields null and every row gets add set to true.
            val pet = db.daoPetWithUps().getPetWithUpcomings()
            // An item can be added unless the pet already has that upcoming
            val list = db.daoUpc().getUps().map { upc ->
                UpcomingItemDefaults(when (upc.title) {
                    // Titles are matched against string resources to pick an icon. Any other title
                    // falls back to img_addi9d, the same drawable onUpcomingExpanded uses.
                    getString(R.string.upctitle1) -> R.drawable.ic_fumo3ed4
                    getString(R.string.upctitle2) -> R.drawable.ic_chifan3ed4
                    getString(R.string.upctitle3) -> R.drawable.ic_yundong33ed4
                    getString(R.string.upctitle4) -> R.drawable.ic_yanbuhuli2e
                    getString(R.string.upctitle5) -> R.drawable.ic_yachihuli2e
                    getString(R.string.upctitle6) -> R.drawable.ic_xizao3ed4
                    getString(R.string.upctitle7) -> R.drawable.ic_chanshi3d0o
                    getString(R.string.upctitle8) -> R.drawable.ic_shumao3de
                    else -> R.drawable.img_addi9d
                }, upc.title, upc.desc, pet?.upcomings?.let { !it.contains(upc) } ?: true)
            }.toMutableList<AbstractFlexibleItem<out FlexibleViewHolder>?>()
            list.add(UpcomingItemExpanded())
            withContext(Dispatchers.Main) {
                mAdapter.updateDataSet(list)
            }
        }
    }
    
    override fun onItemClick(view: View, position: Int): Boolean {
        val item = mAdapter.getItem(position)
        return when (item) {
            is UpcomingItemDefaults -> {
                scope.launch(Dispatchers.IO) {
                    val dao = db.daoPetWithUps()
                    val pet = dao.getPetWithUpcomings()
                    // When add is true, the row is linked to the pet, otherwise unlinked. With no
                    // pet, nothing is written, but the flag still flips.
                    if (pet != null) dao.run { if (item.add) insertPetWithUpcomings(PetUpcomingRef(pet.pet.name, item.title)) else deletePetWithUps(PetUpcomingRef(pet.pet.name, item.title)) }
                    item.add = !item.add
                    withContext(Dispatchers.Main) {
                        // Only the clicked row is refreshed, using the position captured at click
                        // time.
                        mAdapter.notifyItemChanged(position)
                    }
                }
                true
            }
            is UpcomingItemExpanded -> {
                // The activity registers itself so the fragment's result comes back through
                // onUpcomingExpanded.
                UpcomingExpandedFragment().setOnUpcomingExpandListener(this@UpcomingActivity).show(supportFragmentManager, null)
                true
            }
            else -> false
        }
    }
    
    override fun onUpcomingExpanded(upcoming: Upcoming) {
        scope.launch(Dispatchers.IO) {
            db.run {
                daoUpc().insertUps(upcoming)
                val pet = daoPetWithUps().getPetWithUpcomings()
                // The link is made only when a pet exists.
                if (pet != null) daoPetWithUps().insertPetWithUpcomings(PetUpcomingRef(pet.pet.name, upcoming.title))
            }
            withContext(Dispatchers.Main) {
                // Inserted at itemCount - 1 so the expand entry stays last. add is false because
                // the new upcoming was just linked to the pet. A row of the same title goes, as its
                // upcoming was replaced.
                mAdapter.currentItems.firstOrNull { it is UpcomingItemDefaults && it.title == upcoming.title }?.let { mAdapter.removeItem(mAdapter.getGlobalPositionOf(it)) }
                mAdapter.addItem(mAdapter.itemCount - 1, UpcomingItemDefaults(R.drawable.img_addi9d, upcoming.title, upcoming.desc, false))
            }
        }
    }
}
