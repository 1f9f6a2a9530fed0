/*
 * Shows one news channel as a swipe-to-refresh list that keeps loading as it scrolls, holding news
 * rows and ad rows. onAttach reads the channel from the arguments. fetchNews asks Libs for items,
 * maps each to its row type, then replaces the list or appends a page while the SwipeRefreshLayout
 * spinner follows the request. The first load starts when the view exists and the fragment is
 * visible, whichever comes second. Clicks on news rows open BrowserActivity, and native ad items
 * are destroyed with the fragment.
 */
package com.quamevo.libs.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quamevo.browser.BrowserActivity
import com.quamevo.browser.STURL
import com.quamevo.libs.CancelableFragments
import com.quamevo.libs.Libs
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.news.NewsChannel
import com.quamevo.libs.api.entities.news.NewsItem
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.common.FlexibleItemDecoration
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

/**
 * When given, this listener is added to the RecyclerView in onViewCreated so a parent can react to
 * scrolling.
 */
class UniquedChannelFragment(private var scrollListener: RecyclerView.OnScrollListener? = null):
    CancelableFragments(), FlexibleAdapter.OnItemClickListener {

    companion object {
        /**
         * Argument key under which onAttach reads the NewsChannel parcel.
         */
        const val LIBS_NEWS_CHANNEL: String = "7DDA15D8BBE5990E"
    }

    /**
     * Set in onAttach. fetchNews returns early without an activity, so it reaches this only after
     * attach.
     */
    private lateinit var mLibs: Libs

    /**
     * Stays null when the arguments lack the key, and is passed to fetchNewsItems as it is.
     */
    private var channel: NewsChannel? = null

    /**
     * Built with the fragment as its click listener. It is a field, so its items outlive a
     * recreated view.
     */
    private val adapter: FlexibleAdapter<IFlexible<*>> = FlexibleAdapter(null, this)

    /**
     * A refresh started from code has to turn the spinner on itself, because only a swipe shows it
     * automatically.
     */
    private fun refreshNews() {
        this.showRefreshing(true)
        fetchNews(loadMore = false, loadLess = false)
    }

    private fun showRefreshing(show: Boolean) {
        // Returns quietly when there is no view, for example when a fetch finishes after
        // onDestroyView.
        val refreshView = view?.findViewById<SwipeRefreshLayout>(R.id.libs_news_f_c_uniqued_swipe_srl) ?: return
        // Changes isRefreshing only when it differs from the wanted state.
        if (!show && refreshView.isRefreshing) {
            refreshView.isRefreshing = false
        } else if (show && !refreshView.isRefreshing) {
            refreshView.isRefreshing = true
        }
    }

    /**
     * Both flags false replaces the list. loadLess (swipe) replaces it with animation. loadMore
     * appends the page and leaves the spinner alone.
     */
    private fun fetchNews(loadMore: Boolean, loadLess: Boolean) {
        // Without an activity nothing is fetched and the spinner is stopped.
        val activity = activity ?: run {
            showRefreshing(false)
            return
        }
        // The handle from fetchNewsItems is added to jobs, which comes from CancelableFragments.
        jobs += mLibs.fetchNewsItems(activity, channel, { items ->
            val result = ArrayList<IFlexible<*>>()
            for (item in items) {
                // Because this when is used as an expression, it must cover every NewsItem
                // subtype, so a new kind won't compile until it is mapped to a row here.
                result += when (item) {
                    is NewsItem.Advert.TtNativeExpress -> {
                        TtNativeExpressAdItem(item.ad)
                    }
                    is NewsItem.Advert.GdtNative -> {
                        GdtNativeAdItem(item.ad)
                    }
                    is NewsItem.Normal.Text -> {
                        TextNewsItem(item)
                    }
                    is NewsItem.Normal.ImageSingle -> {
                        SingleImageNewsItem(item)
                    }
                    is NewsItem.Normal.ImageMultiple -> {
                        MultiImageNewsItem(item)
                    }
                }
            }
            if (loadLess) {
                // The true argument animates the change from the old list to the new one.
                adapter.updateDataSet(result, true)
                showRefreshing(false)
            } else if (loadMore) {
                // Appends the page and ends the LoadMoreItem progress row.
                adapter.onLoadMoreComplete(result)
            } else {
                adapter.updateDataSet(result)
                showRefreshing(false)
            }
        }, {
            // On failure the list is left as it was; the spinner stops, and a load-more ends its
            // progress row so that the next scroll to the end loads again.
            showRefreshing(false)
            if (loadMore) adapter.onLoadMoreComplete(null)
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mLibs = Libs.obtain(context)
        val args = arguments
        if (args != null && args.containsKey(LIBS_NEWS_CHANNEL)) {
            // The !! throws if the key is present but holds no parcel.
            channel = args.getParcelable(LIBS_NEWS_CHANNEL)!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.libs_news_fragment_channel_uniqued, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Only GdtNativeAdItem rows still in the list are released here. Rows dropped earlier by a
        // refresh are not reached.
        adapter.currentItems.filterIsInstance<GdtNativeAdItem>().forEach { it.destroy() }
        super.onDestroy()
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        if (context == null) {
            return false
        }

        // A position with no item, an ad row or the progress row yields no URL, so the click is
        // reported as unhandled.
        adapter.getItem(position)?.let { item ->
            val url: String? = when (item) {
                is TextNewsItem -> {
                    item.newsItem.url
                }
                is SingleImageNewsItem -> {
                    item.newsItem.url
                }
                is MultiImageNewsItem -> {
                    item.newsItem.url
                }
                else -> null
            }
            if (url != null) {
                // The URL goes to BrowserActivity under the STURL extra.
                requireContext().startActivity(
                    Intent(requireContext(), BrowserActivity::class.java)
                        .putExtra(STURL, url)
                )
                return true
            }
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (context == null) {
            return
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.libs_news_f_c_uniqued_swipe_srl).also {
            it.setOnRefreshListener {
                // A swipe reloads in loadLess mode, which animates the swap and then stops the
                // spinner.
                fetchNews(loadMore = false, loadLess = true)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.libs_news_f_c_uniqued_list_rv).also { listView ->
            listView.setHasFixedSize(true)
            scrollListener?.let {
                listView.addOnScrollListener(it)
            }
            // Dividers are drawn only after the listed layouts. The GDT native ad layout is not
            // among them.
            listView.addItemDecoration(
                FlexibleItemDecoration(requireContext())
                    .withDefaultDivider(
                        R.layout.libs_news_fragment_channel_news_text,
                        R.layout.libs_news_fragment_channel_news_image_single,
                        R.layout.libs_news_fragment_channel_news_image_large,
                        R.layout.libs_news_fragment_channel_news_image_multiple,
                        R.layout.libs_news_fragment_channel_advert_tt_native_express
                    )
            )
            // Reaching the end shows LoadMoreItem and fetches the next page in append mode.
            // noMoreLoad does nothing.
            adapter.setEndlessScrollListener(object: FlexibleAdapter.EndlessScrollListener {
                override fun noMoreLoad(newItemsSize: Int) {

                }

                override fun onLoadMore(lastPosition: Int, currentPage: Int) {
                    fetchNews(loadMore = true, loadLess = false)
                }

            }, LoadMoreItem())
            listView.adapter = adapter
        }

        // Covers the fragment being visible before its view existed.
        if (userVisibleHint) {
            refreshNews()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check skips calls made before onCreateView. Each later time the fragment
        // becomes visible, the list reloads again.
        if (view != null && isVisibleToUser) {
            refreshNews()
        }
    }
}
