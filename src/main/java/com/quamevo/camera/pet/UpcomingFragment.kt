/*
 * Shows the single stored pet's profile and its list of tasks for the current day, with an empty
 * state when no pet exists. onStart loads the pet and its tasks on the IO dispatcher and marks
 * each task done if a check record exists for the current day. It then fills the header and hands
 * the mapped rows to the adapter. Taps either remove a task or record it as done. A long press
 * toggles a row's removable flag, which changes what a tap does.
 */
package com.quamevo.camera.pet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.quamevo.camera.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar

class UpcomingFragment : AbstractFragment(),
    FlexibleAdapter.OnItemClickListener,
    FlexibleAdapter.OnItemLongClickListener {
    /**
     * Starts with no items and passes this fragment as the click and long-click listener.
     */
    private val mAdapter = FlexibleAdapter<UpcomingItem>(null, this)

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_upcoming, container, false)
    }

    override
    fun onViewCreated(view: View, bundle: Bundle?) {
        requireView().findViewById<AppCompatButton>(R.id.add).setOnClickListener {
            startActivity(Intent(context, PetEditActivity::class.java))
        }
        requireView().findViewById<AppCompatImageView>(R.id.add2).setOnClickListener {
            startActivity(Intent(context, UpcomingActivity::class.java))
        }
        // With the animator cleared, notifyItemChanged redraws a toggled row directly, without the
        // default change animation.
        requireView().findViewById<RecyclerView>(R.id.list).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.list).adapter = mAdapter
    }

    override
    /**
     * Loading here instead of in onViewCreated reruns it whenever the fragment becomes visible
     * again, so edits made in the activities opened above show up on return.
     */
    fun onStart() {
        super.onStart()
        launch {
            val pwu = withContext(Dispatchers.IO) { doGetPetWithUpcomingsComplex() }
            // With no pet-with-tasks record, the content is hidden and the empty layout shown, and
            // the adapter keeps whatever rows it had.
            if (null == pwu) {
                requireView().findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility = View.VISIBLE
                return@launch
            }
            // 基础信息
            requireView().findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
            requireView().findViewById<LinearLayoutCompat>(R.id.empty).visibility = View.GONE
            // 头像
            val avatar = pwu.pet.avatar
            if (null == avatar) {
                requireView().findViewById<AppCompatImageView>(R.id.avatar)
                    .setImageResource(R.drawable.ic_chongwurij90_normall)
            } else {
                Glide.with(requireContext())
                    .load(FileProvider.getUriForFile(requireContext(), PROVIDER, File(avatar)))
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(requireView().findViewById<AppCompatImageView>(R.id.avatar))
            }
            // 名称
            requireView().findViewById<AppCompatTextView>(R.id.name).text = pwu.pet.name
            // 年龄
            val curr = Calendar.getInstance()
            var year = curr.get(Calendar.YEAR)
            var month = curr.get(Calendar.MONTH)
            // Borrows a year when the current month is before the birth month. For example, with a
            // three-year gap, current month 2 and birth month 9, this gives 2*12 + (14-9) = 29
            // months, shown as 2 and 5.
            if (month < pwu.pet.born.month) {
                year -= 1
                month += 12
            }
            val months = (year - pwu.pet.born.year) * 12 + (month - pwu.pet.born.month)
            requireView().findViewById<AppCompatTextView>(R.id.date).text =
                getString(R.string.borndate1, months / 12, months % 12)
            // 到家天数
            requireView().findViewById<AppCompatTextView>(R.id.desc).text =
                getString(R.string.homeate1, (curr.timeInMillis - Calendar.getInstance().apply {
                    set(pwu.pet.home.year, pwu.pet.home.month, pwu.pet.home.day)
                }.timeInMillis).toDays())
            // 当日任务
            val data = withContext(Dispatchers.IO) {
                // Icons are chosen by matching the title against the localized task strings. Any
                // other title gets the generic icon.
                pwu.upcomings.map {
                    UpcomingItem(
                        icon = when (it.title) {
                            getString(R.string.upctitle1) -> R.drawable.ic_fumo3ed4
                            getString(R.string.upctitle2) -> R.drawable.ic_chifan3ed4
                            getString(R.string.upctitle3) -> R.drawable.ic_yundong33ed4
                            getString(R.string.upctitle4) -> R.drawable.ic_yanbuhuli2e
                            getString(R.string.upctitle5) -> R.drawable.ic_yachihuli2e
                            getString(R.string.upctitle6) -> R.drawable.ic_xizao3ed4
                            getString(R.string.upctitle7) -> R.drawable.ic_chanshi3d0o
                            getString(R.string.upctitle8) -> R.drawable.ic_shumao3de
                            else -> R.drawable.img_addi9d
                        },
                        title = it.title,
                        desc = it.desc,
                        check = it.isChecked
                    )
                }.toMutableList()
            }
            mAdapter.updateDataSet(data)
        }
    }

    /**
     * Returns null when there is no pet-with-tasks record. Otherwise it sets isChecked on each
     * task by looking up a check record keyed by pet name, title and the string of a new Date, so
     * only records written with the same string count.
     */
    private suspend fun doGetPetWithUpcomingsComplex(): PetWithUpcomings? {
        val petWithUpcomings = db.daoPetWithUps().getPetWithUpcomings() ?: return null
        petWithUpcomings.upcomings.forEach {
            val check = db.daoPetUpcChk().getPetUpcChk(petWithUpcomings.pet.name, it.title, Date().toString())
            it.isChecked = null != check
        }
        return petWithUpcomings
    }

    override
    fun onItemClick(view: View, position: Int): Boolean {
        // The item is read before the coroutine starts, so the removal below finds the row by
        // identity rather than by a position that may have shifted.
        val item = mAdapter.getItem(position)!!
        launch {
            if (view.id == R.id.remove) {
                // 删除
                withContext(Dispatchers.IO) { doRemoveUpcomingComplex(item.title) }
                mAdapter.removeItem(mAdapter.getGlobalPositionOf(item))
            } else if (!item.removable && !item.check) {
                // 已完成
                withContext(Dispatchers.IO) { doCheckUpcomingComplex(item.title, item.check) }
                item.check = true
                mAdapter.notifyItemChanged(position)
            }
        }
        // Returning true marks the click as handled for the adapter in every branch.
        return true
    }

    private suspend fun doRemoveUpcomingComplex(title: String) {
        // When no pet is stored, the helper returns without touching the database.
        val pet = db.daoPet().getPet() ?: return
        db.daoPetUpcChk().deletePetUpcomingCheck(PetUpcomingCheck(pet.name, title, Date().toString()))
        // Deletes today's check record first, then the pet–task link, which drops the task from
        // later loads.
        db.daoPetWithUps().deletePetWithUps(PetUpcomingRef(pet.name, title))
    }

    private suspend fun doCheckUpcomingComplex(title: String, isCheck: Boolean) {
        val pet = db.daoPet().getPet() ?: return
        // True deletes today's check record and false inserts one, both keyed the same way as the
        // lookup in doGetPetWithUpcomingsComplex.
        if (isCheck) {
            db.daoPetUpcChk().deletePetUpcomingCheck(PetUpcomingCheck(pet.name, title, Date().toString()))
        } else {
            db.daoPetUpcChk().insertPetUpcChk(PetUpcomingCheck(pet.name, title, Date().toString()))
        }
    }

    override
    fun onItemLongClick(position: Int) {
        // A null item at this position is ignored.
        mAdapter.getItem(position)?.apply {
            // Toggles the row between normal and removable mode, which onItemClick reads, and then
            // redraws it.
            removable = !removable
            mAdapter.notifyItemChanged(position)
        }
    }

}
