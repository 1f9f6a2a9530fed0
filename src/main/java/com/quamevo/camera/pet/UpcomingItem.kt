/*
 * Describes one row of a FlexibleAdapter list with an icon, title, description and either a
 * checkbox or a remove control. Which control shows is chosen per bind from removable, and the
 * checkbox state comes from check. Equality and hashing use the title alone, so the adapter treats
 * two items with the same title as one entry.
 */
package com.quamevo.camera.pet

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

internal class UpcomingItem(
    private val icon: Int,
    val title: String, private val desc: String,
    var check: Boolean, removable: Boolean = false
) :
    AbstractFlexibleItem<UpcomingItem.ViewHolder>() {

    /**
     * Declared with false, then overwritten by the init block at the end, which runs after this
     * initializer because it comes later in the class body.
     */
    var removable: Boolean = false

    override fun hashCode(): Int {
        return title.hashCode()
    }

    /**
     * Matches hashCode: items with equal titles compare equal even if icon, description or flags
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? UpcomingItem)?.title == title
    }


    override fun getLayoutRes(): Int {
        return R.layout.upcoming
    }

    override fun createViewHolder(
        view: View?,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>?>?
    ): ViewHolder {
        return ViewHolder(view!!, adapter!!)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder?>?>?,
        holder: ViewHolder?,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        holder!!
        holder.icon.setImageResource(icon)
        holder.title.text = title
        holder.desc.text = desc
        // A removable row hides the checkbox entirely, so check is neither shown nor applied;
        // otherwise the checkbox is set from check on every bind, which resets any recycled holder
        // state.
        if (removable) {
            holder.check.visibility = View.GONE
            holder.remove.visibility = View.VISIBLE
        } else {
            holder.check.visibility = View.VISIBLE
            holder.remove.visibility = View.GONE
            holder.check.isChecked = check
        }
    }

    /**
     * The default arguments look up each child view once, when the holder is created, not on every
     * bind.
     */
    internal class ViewHolder(
        view: View, adapter: FlexibleAdapter<out IFlexible<out RecyclerView.ViewHolder?>?>,
        val icon: AppCompatImageView = view.findViewById(com.quamevo.scan.R.id.icon),
        val title: AppCompatTextView = view.findViewById(com.quamevo.scan.R.id.title),
        val desc: AppCompatTextView = view.findViewById(R.id.desc),
        val check: AppCompatCheckBox = view.findViewById(R.id.check),
        val remove: AppCompatTextView = view.findViewById(R.id.remove)
    ) :
        FlexibleViewHolder(view, adapter) {

        init {
            // Sends remove taps into FlexibleViewHolder's own click handling, so the adapter's
            // item click listener receives them.
            remove.setOnClickListener(this)
        }
    }

    init {
        this.removable = removable
    }
}
