/*
 * Binds one Pet to a row of the pets list. Equality and hash code depend only on the pet, so the
 * adapter treats two items that wrap equal pets as the same item. bindViewHolder fills the row
 * from the pet and the current time. It shows a circle-cropped avatar or a default drawable, the
 * name, the age in years and months, the days since the home date and a check icon that follows
 * isChecked.
 */
package com.quamevo.camera.pet

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.io.File
import java.util.Calendar

class PetsItem(private val context: Context, val pet: Pet) :
    AbstractFlexibleItem<PetsItem.ViewHolder>() {
    class ViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        val avatar: AppCompatImageView = view.findViewById(R.id.avatar),
        val name: AppCompatTextView = view.findViewById(R.id.name),
        val age: AppCompatTextView = view.findViewById(R.id.age),
        val desc: AppCompatTextView = view.findViewById(R.id.desc),
        val check: AppCompatImageView = view.findViewById(R.id.check)
    ) : FlexibleViewHolder(view, adapter) {
        init {
            // FlexibleViewHolder passes this click to the adapter's item click listener with the
            // check view, which is how PetsActivity tells a check tap apart by view id.
            check.setOnClickListener(this)
        }
    }

    override fun hashCode(): Int = pet.hashCode()
    override fun equals(other: Any?): Boolean = (other as? PetsItem)?.pet == pet
    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): ViewHolder = ViewHolder(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The stored avatar path is turned into a content URI through the PROVIDER authority
        // before Glide loads it.
        if (pet.avatar != null)
            Glide.with(context)
                .load(
                    FileProvider.getUriForFile(
                        context,
                        PROVIDER,
                        File(pet.avatar!!)
                    )
                )
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(holder.avatar)
        else holder.avatar.setImageResource(R.drawable.ic_chongwurij90_normall)

        holder.name.text = pet.name

        val current = Calendar.getInstance()

        // Age in whole months, borrowing a year when the birth month is still ahead
        var year = current.get(Calendar.YEAR)
        var month = current.get(Calendar.MONTH)
        // When the birth month is still ahead, a year is borrowed. For example, if the current
        // month is 2, the birth month is 5 and the years are two apart, year drops by one and
        // month becomes 14. That gives 12 + 9 = 21 months, shown as 1 year and 9 months.
        if (month < pet.born.month) {
            year--
            month += 12
        }
        val age = (year - pet.born.year) * 12 + (month - pet.born.month)
        holder.age.text = context.getString(R.string.borndate1, age / 12, age % 12)

        // The home date is set on a fresh Calendar that keeps the current time of day. Its
        // millisecond gap to now is converted by toDays into the day count the string shows.
        holder.desc.text = context.getString(
            R.string.homeate1,
            ((current.timeInMillis - Calendar.getInstance().apply {
                set(
                    pet.home.year,
                    pet.home.month,
                    pet.home.day
                )
            }.timeInMillis).toDays())
        )
        // Reflects the flag that PetsActivity changes before it calls notifyDataSetChanged.
        holder.check.setImageResource(if (pet.isChecked) R.drawable.ic_select8987d_on else R.drawable.ic_select8987d_off)
    }

    override fun getLayoutRes(): Int = R.layout.pets_item
}
