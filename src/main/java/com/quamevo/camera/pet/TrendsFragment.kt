/*
 * Shows one month of the current pet's notes with images as cards in a horizontal ViewPager2, or
 * an empty panel when that month has none. onStart loads the current month, and the date label's
 * picker loads whichever month is picked. Both go through doRefresh, which reads the pet, queries
 * notes on Dispatchers.IO, then switches between the content and empty views and fills the
 * FlexibleAdapter. Tapping a card opens DetailsActivity for that note, while the empty panel and
 * the write button open TrendEditActivity.
 */
package com.quamevo.camera.pet

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrendsFragment : AbstractFragment(), FlexibleAdapter.OnItemClickListener {
    /**
     * Starts with no items and this fragment as its click listener; it is attached to the pager
     * only once a month has results.
     */
    private val mAdapter = FlexibleAdapter<Item>(null, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayoutCompat>(R.id.empty).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    TrendEditActivity::class.java
                )
            )
        }
        requireView().findViewById<AppCompatImageView>(R.id.write).setOnClickListener {
            startActivity(
                Intent(
                    context,
                    TrendEditActivity::class.java
                )
            )
        }

        requireView().findViewById<ViewPager2>(R.id.pager).setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        val pageMarginPx = resources.getDimensionPixelOffset(R.dimen.pmargin)
        val offsetPx = resources.getDimensionPixelOffset(R.dimen.offset)
        requireView().findViewById<ViewPager2>(R.id.pager).setClipToPadding(false)
        requireView().findViewById<ViewPager2>(R.id.pager).setClipChildren(false)
        // Three off-screen pages per side stay laid out and clipping is off, so the neighbours
        // shifted in by the transformer are drawn.
        requireView().findViewById<ViewPager2>(R.id.pager).setOffscreenPageLimit(3)
        requireView().findViewById<ViewPager2>(R.id.pager).setPageTransformer { page, position ->
            val viewPager = page.parent.parent as ViewPager2
            // Pages shift against their position by two offsets plus the margin, so neighbours
            // peek in: with offset 20 px and margin 10 px, a page at position 1 moves 50 px left,
            // or 50 px right under RTL.
            val offset = position * -(2 * offsetPx + pageMarginPx)
            if (ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                page.translationX = -offset
            } else {
                page.translationX = offset
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.date).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on the current year and month, day 1. Only the picked year and the
            // zero-based month reach doRefresh.
            DatePickerDialog(
                requireContext(),
                { _, year, month, _ -> doRefresh(year, month) },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                1
            ).show()
        }
    }

    private fun doRefresh(year: Int, month: Int) = launch {
        // The pet is read in the coroutine's own context; only the notes query moves to
        // Dispatchers.IO.
        val pet = db.daoPet().getPet()
        val result = withContext(Dispatchers.IO) {
            db.daoNoteWithImages().getNotesWithImagesByPet(
                pet?.name ?: getString(R.string.defname),
                year,
                month
            )
        }
        if (null != result && result.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility = View.GONE

            // The month is zero-based, so one is added for display: picking March gives month 2
            // and shows 3.
            requireView().findViewById<AppCompatTextView>(R.id.date).text =
                getString(R.string.dateformat2, year, month + 1)
            requireView().findViewById<ViewPager2>(R.id.pager).adapter = mAdapter
            mAdapter.updateDataSet(result.map {
                // Each card carries the pet's icon, or a fixed drawable when there is no pet.
                Item(pet?.icon() ?: R.drawable.img_addi9d, it)
            })
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
            requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        val calendar = Calendar.getInstance()
        // This runs every time the fragment starts, so a month picked earlier is replaced by the
        // current month on return.
        doRefresh(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        // Throws if the position holds no item.
        val item = mAdapter.getItem(position)!!
        // The note's id and its own pet field go to DetailsActivity as extras.
        startActivity(
            Intent(
                requireContext(),
                DetailsActivity::class.java
            )
                .putExtra(DetailsActivity.ID, item.nwi.note.id)
                .putExtra(DetailsActivity.NAME, item.nwi.note.pet)
        )
        return true
    }
}
