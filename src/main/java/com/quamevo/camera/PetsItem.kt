/*
 * A circular pet avatar row in a flexible list, with an underline marking the checked pet.
 */
package com.quamevo.camera

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quamevo.camera.pet.PROVIDER
import com.quamevo.camera.pet.Pet
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.io.File

class PetsItem(private val context: Context, val pet: Pet) : AbstractFlexibleItem<PetsItem.ViewHolder>() {
    /**
     * Hash and equality both come from the wrapped pet, so two items wrapping equal pets count as
     * the same entry to the adapter.
     */
    override fun hashCode(): Int {
        return pet.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other as? PetsItem)?.pet==pet
    }

    override fun createViewHolder(view: View,
                                  adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): ViewHolder {
        return ViewHolder(view,adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: ViewHolder,
                                position: Int,
                                payloads: MutableList<Any>?) {
        // A stored avatar path is turned into a content URI through the provider and
        // circle-cropped by Glide. With no path, the default drawable is shown instead, so a
        // recycled holder never keeps another pet's image.
        if(pet.avatar != null){
            // getUriForFile throws IllegalArgumentException when the file lies outside the roots
            // configured for PROVIDER.
            Glide.with(context).load(FileProvider.getUriForFile(context,PROVIDER,File(pet.avatar!!))).apply(RequestOptions.bitmapTransform(CircleCrop())).into(holder.avatar)
        }else{
            holder.avatar.setImageResource(R.drawable.ic_chongwurij90_normall)
        }
        // Both branches set visibility, so a reused holder never shows a stale check line.
        if(pet.isChecked){
            holder.line.visibility = View.VISIBLE
        }else{
            holder.line.visibility = View.GONE
        }
    }

    override fun getLayoutRes(): Int = R.layout.pets_item

    /**
     * The avatar and line views are looked up once, through default constructor arguments, when
     * the holder is created.
     */
    class ViewHolder(view: View,
                     adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                     val avatar : AppCompatImageView = view.findViewById(R.id.avatar),
                     val line : AppCompatImageView = view.findViewById(R.id.line)
    ) : FlexibleViewHolder(view,adapter)
}
