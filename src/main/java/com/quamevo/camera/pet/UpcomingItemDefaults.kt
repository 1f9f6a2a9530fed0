/*
 * Describes one row of a FlexibleAdapter list offering a default entry with an icon, title,
 * description and an add/remove text button. The add flag picks that button's label at bind time.
 * The holder passes only that button's taps on to the adapter. As in the other item class,
 * equality and hashing rest on the title alone.
 */
package com.quamevo.camera.pet

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

internal class UpcomingItemDefaults(
    private val icon: Int,
    val title: String, private val desc: String,
    var add: Boolean
) :
    AbstractFlexibleItem<UpcomingItemDefaults.ViewHolder>() {

    override fun hashCode(): Int {
        return title.hashCode()
    }

    /**
     * Two defaults with the same title are the same entry to the adapter, whatever their icon,
     * description or add flag.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? UpcomingItemDefaults)?.title == title
    }


    override fun getLayoutRes(): Int {
        return R.layout.upcoming_defaults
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
        // True shows the petadds string and false shows petdels; the flag only changes the label,
        // not the click routing.
        if (add) {
            holder.add.setText(R.string.petadds)
        } else {
            holder.add.setText(R.string.petdels)
        }
    }

    internal class ViewHolder(
        view: View, adapter: FlexibleAdapter<out IFlexible<out RecyclerView.ViewHolder?>?>,
        val icon: AppCompatImageView = view.findViewById(com.quamevo.scan.R.id.icon),
        val title: AppCompatTextView = view.findViewById(com.quamevo.scan.R.id.title),
        val desc: AppCompatTextView = view.findViewById(R.id.desc),
        val add: AppCompatTextView = view.findViewById(com.quamevo.scan.R.id.add)
    ) :
        FlexibleViewHolder(view, adapter) {

        init {
            // Registers the holder as listener so taps on the button reach onClick below.
            add.setOnClickListener(this)
        }

        /**
         * Passes a click to the base handling, and so to the adapter's item click listener, only
         * when it came from the add button; clicks from any other view wired to this holder are
         * dropped.
         */
        override fun onClick(view: View?) {
            if (view!!.id == com.quamevo.scan.R.id.add)
                super.onClick(view)
        }
    }
}
