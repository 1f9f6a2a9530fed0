/*
 * A FlexibleAdapter list item that shows an image from a Uri next to a check box. Its identity
 * rests on the Uri alone. The checked flag is mutable state that is copied onto the box each time
 * the item is bound.
 */
package com.quamevo.camera

import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class IconItem(val uri: Uri, var isChecked: Boolean) : AbstractFlexibleItem<IconItem.ViewHolder>() {

  /**
   * Equality and hash both use only uri, so two items with the same Uri but a different isChecked
   * count as equal.
   */
  override fun hashCode(): Int {
    return uri.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    return (other as? IconItem)?.uri == uri
  }

  override fun createViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
  ): ViewHolder {
    return ViewHolder(view, adapter)
  }

  override fun bindViewHolder(
    adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
    holder: ViewHolder,
    position: Int,
    payloads: MutableList<Any?>,
  ) {
    // Glide loads the Uri into the image view, and the request is tied to that view.
    Glide.with(holder.image).load(uri).into(holder.image)
    holder.check.isChecked = isChecked
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_icon
  }

  /**
   * The default parameters look up the image and check box once, when the holder is built.
   */
  class ViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
    val image: AppCompatImageView = view.findViewById(R.id.image),
    val check: AppCompatCheckBox = view.findViewById(R.id.check),
  ) : FlexibleViewHolder(view, adapter)
}
