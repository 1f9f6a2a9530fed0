/*
 * Removable image tile for a FlexibleAdapter list. It binds the file at path through Glide using a
 * FileProvider content URI, and its view holder reports only close-button clicks to the adapter.
 * Equality and hash use path alone, so the adapter treats items with the same path as one.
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

class ImageItems(
    val path: String,
    private val context: Context
) : AbstractFlexibleItem<ImageItems.ViewHolder>() {

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other as? ImageItems)?.path == path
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
        // The authority is the package name plus .fileprovider; getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        Glide.with(context).load(
            FileProvider.getUriForFile(
                context, mFileProvider, File(path)
            )
        ).into(holder.image)
    }

    override fun getLayoutRes(): Int {
        return R.layout.image_items
    }

    class ViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        close: ImageView = view.findViewById(R.id.close),
        val image: ImageView = view.findViewById(R.id.image)
    ) : FlexibleViewHolder(view, adapter) {

        init {
            // The holder listens to the close button itself, so those taps reach onClick below
            // with the close id.
            close.setOnClickListener(this)
        }

        // Only clicks on the close button are passed on to the adapter.
        override fun onClick(view: View) {
            // Taps on any other view routed here, such as the item root, are dropped.
            if (view.id == R.id.close) {
                super.onClick(view)
            }
        }
    }

    private val mFileProvider by lazy { "${context.packageName}.fileprovider" }
}
