/*
 * List item that shows the image file at a stored path, loaded by Glide from a content URI built
 * through FileProvider. Items compare and hash by path only, so the adapter treats two items with
 * the same path as one. The provider authority is the app package name plus ".fileprovider",
 * computed once per item on first bind.
 */
package com.quamevo.camera.pet

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.io.File

class CellItem(
    val path: String,
    private val context: Context
) : AbstractFlexibleItem<CellItem.ViewHolder>() {

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other as? CellItem)?.path == path
    }

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for that authority; a package a.b gives the authority a.b.fileprovider.
        Glide.with(context).load(
            FileProvider.getUriForFile(
                context, mFileProvider, File(path)
            )
        ).into(holder.image)
    }

    override fun getLayoutRes(): Int {
        return R.layout.cell_item
    }

    class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        val image: ImageView = view.findViewById(R.id.image)
    ) : FlexibleViewHolder(view, adapter)

    private val mFileProvider by lazy { "${context.packageName}.fileprovider" }
}
