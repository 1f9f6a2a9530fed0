/*
 * Shows news channels as scrollable tabs over a pager. Once the view exists, the channel list is
 * fetched through Libs. On success the pager gets an adapter that makes one UniquedChannelFragment
 * per channel, passing it that channel and the shared scroll listener. The tabs take their titles
 * from the adapter.
 */
package com.quamevo.libs.news

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quamevo.libs.CancelableFragments
import com.quamevo.libs.Libs
import com.quamevo.libs.api.R

/**
 * Handed unchanged to every page fragment; with null, pages get none.
 */
class UnifiedChannelFragment(private var scrollListener: RecyclerView.OnScrollListener? = null) : CancelableFragments() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.libs_news_fragment_channel_unified, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.libs_news_f_c_unified_tl)
        val viewPager = requireView().findViewById<ViewPager>(R.id.libs_news_f_c_unified_vp).apply {
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1
        }
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // With no context, no fetch starts and the pager stays empty.
        context ?: return
        // A failed fetch leaves the pager with no adapter and no tabs, says so, and fetches again
        // on a tap.
        jobs += Libs.obtain(context!!)
            .fetchNewsChannels({ channels ->
                requireView().findViewById<ViewPager>(R.id.libs_news_f_c_unified_vp).apply {
                    // Pages live in the child fragment manager, so they belong to this fragment;
                    // off-screen pages are destroyed and only their saved state is kept.
                    adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                        override fun getCount(): Int = channels.size

                        // Position 2, for example, gets channels[2] under LIBS_NEWS_CHANNEL.
                        override fun getItem(position: Int): Fragment = UniquedChannelFragment(scrollListener).apply {
                            arguments = Bundle().apply {
                                putParcelable(UniquedChannelFragment.LIBS_NEWS_CHANNEL, channels[position])
                            }
                        }

                        override fun getPageTitle(position: Int): CharSequence =
                            channels[position].title
                    }
                    tabLayout.setupWithViewPager(this)
                }
            }, {
                Toast.makeText(context, "频道加载失败，点击重试", Toast.LENGTH_SHORT).show()
                view.setOnClickListener { onViewCreated(view, savedInstanceState) }
            })
    }
}
