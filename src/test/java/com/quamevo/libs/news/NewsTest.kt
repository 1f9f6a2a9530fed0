/*
 * Drives the news screens against a LocalServer whose answer serves channel tabs, numbered pages
 * of ten news and an advert config, and switches to HTTP 500 through fail. One test checks the
 * tabbed screen's retry after a failed channel fetch, and that a channel's list is requested when
 * its tab is shown. The other puts a channel fragment in a host activity and walks its list
 * through rows, clicks, load-more and pull-to-refresh. It also covers both fetches failing,
 * reading rows back through the FlexibleAdapter.
 */
package com.quamevo.libs.news

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.quamevo.browser.BrowserActivity
import com.quamevo.browser.STURL
import com.quamevo.libs.LocalServer
import com.quamevo.libs.api.R
import com.quamevo.libs.api.entities.news.NewsChannel
import com.quamevo.libs.json
import com.quamevo.libs.waitUntil
import eu.davidea.flexibleadapter.FlexibleAdapter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    /**
     * Written by the test thread and read on the server's dispatch thread.
     */
    @Volatile
    private var fail = false
    /**
     * Each list request takes the next number, so every page has titles no earlier page had.
     */
    private val pages = AtomicInteger()

    /** Page n: ten news cycling no image, one image, two images (images is a JSON array in a string). */
    private fun page(n: Int) = (0 until 10).joinToString(",", "[", "]") { i ->
        val images = if (i % 3 == 0) "" else ",\"images\":" + JSONObject.quote(List(i % 3) { "\"http://127.0.0.1:9/$it.png\"" }.toString())
        """{"title":"N$n-$i","url":"http://127.0.0.1:9/$n/$i","timestamp":0,"source":"S"$images}"""
    }

    private fun answer(r: RecordedRequest): MockResponse = when {
        r.path == "/v2/tabs" -> if (fail) MockResponse().setResponseCode(500) else json("""[{"id":"a","title":"要闻"},{"id":"b","title":"体育"}]""")
        r.path.startsWith("/v2/list") -> if (fail) MockResponse().setResponseCode(500) else json(page(pages.incrementAndGet()))
        r.path == "/adv/bzy?posid=pos" -> json("""{"type":"jrt-xx3","key":"k"}""")
        else -> MockResponse().setResponseCode(404)
    }

    @Test
    fun unifiedShowsATabPerChannelAndLoadsTheShownOne() {
        LocalServer(::answer).use { s ->
            fail = true
            val activity = Robolectric.buildActivity(UnifiedChannelActivity::class.java).setup().get()
            val tabs = activity.findViewById<TabLayout>(R.id.libs_news_f_c_unified_tl)
            // A failed channel fetch says so; a tap on the empty screen fetches again.
            waitUntil { ShadowToast.getTextOfLatestToast() == "频道加载失败，点击重试" }
            assertEquals(0, tabs.tabCount)
            fail = false
            (tabs.parent as View).performClick()
            // The first tab's list, c=a, is requested without any tab being picked.
            waitUntil { tabs.tabCount == 2 && "/v2/list?n=10&c=a" in s.paths }
            assertEquals(listOf("要闻", "体育"), List(2) { tabs.getTabAt(it)!!.text.toString() })
            tabs.getTabAt(1)!!.select()
            waitUntil { "/v2/list?n=10&c=b" in s.paths }
        }
    }

    @Test
    fun channelListShowsRowsAndAdvertRefreshesLoadsMoreAndOpensNews() {
        LocalServer(::answer).use { s ->
            val activity = Robolectric.buildActivity(UniquedChannelActivity::class.java).setup().get()
            val fragment = UniquedChannelFragment().apply {
                // Channel a with advert position pos, which answer maps to a jrt-xx3 advert
                // config.
                arguments = Bundle().apply { putParcelable(UniquedChannelFragment.LIBS_NEWS_CHANNEL, NewsChannel("a", "要闻", "pos")) }
            }
            activity.supportFragmentManager.beginTransaction().replace(R.id.libs_news_activity_channel_fl, fragment).commitNow()
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.libs_news_f_c_uniqued_list_rv)
            val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.libs_news_f_c_uniqued_swipe_srl)
            val adapter = list.adapter as FlexibleAdapter<*>
            // News rows give their titles; other rows, such as the advert or LoadMoreItem, give
            // their class names.
            fun rows() = adapter.currentItems.map {
                when (it) {
                    is TextNewsItem -> it.newsItem.title
                    is SingleImageNewsItem -> it.newsItem.title
                    is MultiImageNewsItem -> it.newsItem.title
                    else -> it.javaClass.simpleName
                }
            }
            fun row(position: Int): View {
                list.scrollToPosition(position)
                waitUntil { list.findViewHolderForAdapterPosition(position) != null }
                return list.findViewHolderForAdapterPosition(position)!!.itemView
            }
            // The user's pull: the spinner shows and the listener runs.
            fun pull() {
                list.scrollToPosition(0)
                ShadowLooper.idleMainLooper()
                // Sets the spinner and calls the private listener by reflection, as a pull gesture
                // would; the wait ends when the fragment clears refreshing.
                swipe.isRefreshing = true
                (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                    .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
                waitUntil { !swipe.isRefreshing }
            }

            // Ten news plus one advert row.
            waitUntil { rows().size == 11 }
            // Rows follow i % 3 (none, one, two images), with the advert at position 3, pushing
            // N1-3, which has no images, to position 4.
            assertEquals(
                listOf(TextNewsItem::class.java, SingleImageNewsItem::class.java, MultiImageNewsItem::class.java, TtNativeExpressAdItem::class.java, TextNewsItem::class.java),
                adapter.currentItems.take(5).map { it.javaClass }
            )
            val first = rows()
            assertEquals(first[1], row(1).findViewById<TextView>(R.id.libs_news_f_c_news_title_tv).text.toString())
            row(1).performClick()
            val open = shadowOf(activity).nextStartedActivity
            assertEquals(BrowserActivity::class.java.name, open.component!!.className)
            assertEquals((adapter.getItem(1) as SingleImageNewsItem).newsItem.url, open.getStringExtra(STURL))
            // Position 3 is the advert row, whose click starts no activity.
            row(3).performClick()
            assertNull(shadowOf(activity).nextStartedActivity)

            // Reaching the end appends the next page.
            list.scrollToPosition(first.size - 1)
            waitUntil { rows().size > first.size && "LoadMoreItem" !in rows() }
            assertEquals(first, rows().take(first.size))
            // The next page adds as many rows as the first, 11, so 22 in all.
            assertEquals(2 * first.size, rows().size)
            assertFalse(rows()[first.size] in first)

            // Pull-to-refresh replaces the list with a new page.
            val loaded = rows()
            pull()
            waitUntil { rows()[0] !in loaded }
            assertEquals(first.size, rows().size)
            // Only titles starting with N are news, so class-name rows are left out of the
            // comparison.
            assertTrue(rows().filter { it.startsWith("N") }.none { it in loaded })

            // A failed fetch stops the spinner and keeps the list.
            fail = true
            val shown = rows()
            pull()
            assertEquals(shown, rows())

            // A failed load-more ends its progress row, and the next scroll to the end loads.
            val asked = s.paths.size
            list.scrollToPosition(shown.size - 1)
            // The wait needs the failed request recorded and the progress row gone, so the list is
            // compared only after the load has ended.
            waitUntil { s.paths.size > asked && "LoadMoreItem" !in rows() }
            assertEquals(shown, rows())
            fail = false
            list.setItemViewCacheSize(0) // rows coming back are bound again, as after a long scroll
            // Scrolling away and back to the end binds the last row again, which starts the load
            // that now succeeds.
            list.scrollToPosition(0)
            ShadowLooper.idleMainLooper()
            list.scrollToPosition(shown.size - 1)
            waitUntil { rows().size == 2 * shown.size }
        }
    }
}
