/*
 * Represents one note as a row in a FlexibleAdapter list. The row shows an icon, a title built
 * from the note's year, month and pet, the note text, and a three-column grid of the note's
 * images. Rows compare equal when their NoteWithImages are equal. Taps on the title, the text or
 * the grid go through the holder's inherited click handling.
 */
package com.quamevo.camera.pet

import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

internal class Item(
        private val icon: Int,
        val nwi: NoteWithImages
) : AbstractFlexibleItem<Item.ViewHolder>() {

    /**
     * Equality and the hash both come from nwi, so the adapter treats two items that hold equal
     * notes as the same row.
     */
    override fun hashCode() = nwi.hashCode()

    override fun equals(other: Any?) = (other as? Item)?.nwi == nwi

    override fun getLayoutRes() = R.layout.note_page

    override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ) = ViewHolder(view, adapter)

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
            holder: ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        with(holder) {
            pet.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            // The month is shifted by one before formatting, so a stored month 0 is shown as 1.
            pet.text = holder.itemView.context.getString(
                    R.string.dateformat3,
                    nwi.note.date.year,
                    nwi.note.date.month + 1,
                    nwi.note.pet
            )
            text.text = nwi.note.content
            // A new grid adapter with one CellItem per image path is set only when images is
            // non-null.
            nwi.images?.let {
                grid.adapter = FlexibleAdapter(it.map { image ->
                    CellItem(
                            image.path,
                            holder.itemView.context
                    )
                })
            }
        }
    }

    internal class ViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
            val grid: RecyclerView = view.findViewById(R.id.grid),
            val text: AppCompatTextView = view.findViewById(R.id.text),
            val pet: AppCompatTextView = view.findViewById(R.id.pet)
    ) : FlexibleViewHolder(view, adapter) {

        init {
            text.setOnClickListener(this)
            pet.setOnClickListener(this)
            grid.setOnClickListener(this)
            grid.itemAnimator = null
            grid.layoutManager = GridLayoutManager(itemView.context, 3)
            grid.addItemDecoration(object : RecyclerView.ItemDecoration() {

                private val space = itemView.resources.getDimensionPixelSize(R.dimen.spacecolumn2)

                // Spreads the spacing evenly over the three columns and between rows
                override fun getItemOffsets(
                        out: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                ) {
                    // With space 30, columns 0, 1 and 2 get left/right offsets of 0/20, 10/10 and
                    // 20/0, so every cell gives up 20 pixels and every gap between cells is 30.
                    val position = parent.getChildAdapterPosition(view)
                    val column = position % 3
                    out.left = column * space / 3
                    out.right = space - (column + 1) * space / 3
                    // Only rows after the first, at positions 3 and up, get the top gap.
                    if (position >= 3)
                        out.top = space
                }
            })
        }
    }
}
