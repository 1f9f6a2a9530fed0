/*
 * A FlexibleAdapter item that renders one Page. It sets the image, title and description
 * resources, and shows the enter button only when isEnter is set. It also draws a row of dots in
 * which the dot at the page's index is highlighted.
 */
package com.quamevo.camera

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class Item(private val page: Page) : AbstractFlexibleItem<Item.ViewHolder>() {

  override fun hashCode(): Int {
    // Every Item hashes alike, which stays consistent with equals on page, but it puts all items
    // in one hash bucket.
    return this::class.java.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    return (other as? Item)?.page == page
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
    holder.image.setImageResource(page.image)
    holder.title.setText(page.title)
    holder.desc.setText(page.desc)
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift between
    // pages.
    holder.button.visibility = if (page.isEnter) View.VISIBLE else View.INVISIBLE
    // Holders are reused, so each dot is reset to grey first. Then the dot whose position equals
    // page.index turns red; for example, index 2 reddens the third dot. An index outside the dot
    // count leaves every dot grey.
    holder.dots.children.forEachIndexed { index, view ->
      (view as AppCompatImageView).setImageResource(R.drawable.jr_dot_grey)
      if (index == page.index) view.setImageResource(R.drawable.jr_dot_red)
    }
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_shan
  }

  class ViewHolder(
    view: View,
    adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
    val image: AppCompatImageView = view.findViewById(R.id.image),
    val title: AppCompatTextView = view.findViewById(com.quamevo.scan.R.id.title),
    val desc: AppCompatTextView = view.findViewById(R.id.desc),
    val button: AppCompatButton = view.findViewById(R.id.button),
    val dots: LinearLayoutCompat = view.findViewById(R.id.dots),
  ) : FlexibleViewHolder(view, adapter) {
    init {
      // The holder itself is the button's click listener, so taps go through FlexibleViewHolder's
      // click handling.
      button.setOnClickListener(this)
    }
  }
}
