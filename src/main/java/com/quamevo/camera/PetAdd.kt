/*
 * A list row for the pet list that only inflates the pet_add layout and binds no data.
 */
package com.quamevo.camera

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class PetAdd : AbstractFlexibleItem<PetAdd.ViewHolder>(){
    /**
     * Keeps the default identity hash, which matches the identity-based equals.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Each instance equals only itself, because the safe cast followed by a reference comparison
     * is true only for this same object.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? PetAdd)===this
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder {
        return ViewHolder(view,adapter)
    }

    /**
     * Left empty because the row shows nothing that depends on data.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>?) {

    }

    override fun getLayoutRes(): Int = R.layout.pet_add

    class ViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>) : FlexibleViewHolder(view,adapter)
}
