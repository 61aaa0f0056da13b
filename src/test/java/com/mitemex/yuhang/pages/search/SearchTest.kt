/*
 * Exercises the search screen and the more-news list against the test server and, in one case, a
 * MockWebServer. Each search types a keyword and fires the keyboard's search action. The results
 * RecyclerView then holds up to two sections: services at position 0 and news at position 1. Each
 * section nests its own RecyclerView of rows. Because rows are only readable after a layout pass,
 * section() idles the main looper before reading.
 */
package com.mitemex.yuhang.pages.search

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.home.HomeFragment
import com.mitemex.yuhang.pages.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shared.mobile.core.util.tool.KeyValueStore
import java.time.Duration

class SearchTest : AppTestBase() {

    /**
     * SearchActivity is launched through its own start(), and the intent that start() sends is
     * replayed. Any extras start() adds therefore reach the activity.
     */
    private fun openSearch(): SearchActivity {
        val main = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SearchActivity.start(main)
        return Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /**
     * onEditorAction with IME_ACTION_SEARCH is what the keyboard's search key sends, so the
     * activity's search runs as it would for a user.
     */
    private fun SearchActivity.search(key: String) {
        findViewById<TextView>(R.id.et_search_keyword).apply { text = key; onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    /** The rows of section [pos] of the results (services or news), after a layout pass. */
    private fun SearchActivity.section(pos: Int): View {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the !! would then throw. The 100 ms idle lets layout run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return findViewById<RecyclerView>(R.id.rv_search).findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Only attached children count, in on-screen order, so rows that were never laid out are not
     * listed.
     */
    private fun View.rows() = findViewById<RecyclerView>(R.id.recycler_view_search).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun keywordFindsServicesAndNewsAndClearEmptiesBoth() {
        val act = openSearch()
        val results = act.findViewById<RecyclerView>(R.id.rv_search)
        act.search("余杭")
        // Two sections means both services and news came back for the keyword.
        waitUntil { results.adapter!!.itemCount == 2 }
        val services = act.section(0)
        assertEquals("便民服务", services.text(R.id.tv_title))
        assertEquals(listOf("余杭天气"), services.rows().map { it.text(R.id.tv_service_name) })
        val news = act.section(1)
        assertEquals("相关新闻", news.text(R.id.tv_title))
        // Three news rows are shown with "see more" visible. MoreNewsActivity lists four news
        // items for the same keyword.
        assertEquals(3, news.rows().size)
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.tv_see_more).visibility)

        val clear = act.findViewById<View>(R.id.iv_clear)
        // The clear button is visible while the field has text.
        assertEquals(View.VISIBLE, clear.visibility)
        clear.performClick()
        // Clearing empties the results at once, without waiting for any request.
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals("", act.findViewById<TextView>(R.id.et_search_keyword).text.toString())
        assertEquals(View.GONE, clear.visibility)

        // an empty keyword searches nothing
        act.search("")
        // A fixed 500 ms idle is used because nothing should arrive. The empty keyword must not
        // bring back any section.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, results.adapter!!.itemCount)
    }

    @Test
    fun keywordThatFindsNothingShowsTheEmptyView() {
        val act = openSearch()
        val empty = act.findViewById<View>(R.id.empty_view)
        // The empty view is hidden until a search comes back with no results.
        assertEquals(View.GONE, empty.visibility)
        act.search("没有这个内容")
        waitUntil { empty.visibility == View.VISIBLE }
        val results = act.findViewById<RecyclerView>(R.id.rv_search).adapter!!
        assertEquals(0, results.itemCount)

        // the earlier results go when the next application search answers another code
        act.search("余杭")
        waitUntil { results.itemCount == 2 }
        // The MockWebServer answers in enqueue order. The first request gets code "200" with null
        // data, and the second gets code "0" with an empty list.
        val mock = MockWebServer()
        mock.enqueue(MockResponse().setBody("""{"code":"200","data":null,"message":""}"""))
        mock.enqueue(MockResponse().setBody("""{"code":"0","data":[],"message":""}"""))
        mock.start()
        // init() is rerun after BASE_URL is written, so the next search sends its requests to the
        // MockWebServer.
        KeyValueStore.putString("BASE_URL", mock.url("/").toString())
        App.instance.init()
        act.search("余杭")
        // requestCount == 2 shows both requests reached the MockWebServer. With those answers, the
        // earlier two sections are replaced by the empty view.
        waitUntil { mock.requestCount == 2 && empty.visibility == View.VISIBLE }
        assertEquals(0, results.itemCount)
        mock.shutdown()
    }

    @Test
    fun tappingServicesAndNews() {
        val act = openSearch()
        act.search("图书馆")
        waitUntil { act.findViewById<RecyclerView>(R.id.rv_search).adapter!!.itemCount == 1 }
        // single() throws unless the 图书馆 services section has exactly one row. That row is marked
        // suspended.
        val offline = act.section(0).rows().single()
        assertEquals(View.VISIBLE, offline.findViewById<View>(R.id.tv_suspended).visibility)
        offline.performClick()
        assertEquals("该服务暂未开通，敬请期待", ShadowToast.getTextOfLatestToast())
        // A suspended service only toasts. No activity is started.
        assertNull(shadowOf(act).nextStartedActivity)

        act.search("余杭")
        waitUntil { act.findViewById<RecyclerView>(R.id.rv_search).adapter!!.itemCount == 2 }
        // The one service for 余杭 is open. Tapping it starts WebActivity on its h5 URL and puts it
        // first among recent apps.
        act.section(0).rows().single().performClick()
        // nextStartedActivity removes the intent it returns, so each following check reads the
        // intent started by the click just before it.
        val web = shadowOf(act).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(server.baseUrl() + "h5/app/110", web.getStringExtra(WebActivity.KEY_URL))
        assertEquals("余杭天气", HomeFragment.loadRecentApps()!![0].applicationName)

        // News rows open the news detail page with the item's id in the URL fragment.
        act.section(1).rows()[0].performClick()
        assertEquals(server.baseUrl() + "media-h5/#/newsDetail?id=1", shadowOf(act).nextStartedActivity.getStringExtra(WebActivity.KEY_URL))

        // "See more" passes the current keyword to MoreNewsActivity as KEY_WORD.
        act.section(1).findViewById<View>(R.id.tv_see_more).performClick()
        val more = shadowOf(act).nextStartedActivity
        assertEquals(MoreNewsActivity::class.java.name, more.component!!.className)
        assertEquals("余杭", more.getStringExtra("KEY_WORD"))
    }

    @Test
    fun moreNewsListsAllNewsOfTheKeyword() {
        // Opened straight from an intent: KEY_WORD is the only input the screen needs.
        val act = Robolectric.buildActivity(MoreNewsActivity::class.java,
            Intent().putExtra("KEY_WORD", "余杭")).setup().get()
        val list = act.findViewById<RecyclerView>(R.id.rv_news)
        waitUntil { list.adapter!!.itemCount == 4 }
        // The keyword doubles as the page title.
        assertEquals("余杭", act.findViewById<TextView>(R.id.tv_title).text.toString())
        // Idling lets the list lay out, so getChildAt(3) returns the fourth row rather than null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.getChildAt(3).performClick()
        // The fourth row carries id 7, so the detail URL is built from the item's id, not its
        // position.
        assertEquals(server.baseUrl() + "media-h5/#/newsDetail?id=7", shadowOf(act).nextStartedActivity.getStringExtra(WebActivity.KEY_URL))

        // A keyword with no news toasts instead of showing a list.
        Robolectric.buildActivity(MoreNewsActivity::class.java, Intent().putExtra("KEY_WORD", "没有这个内容")).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == "没有搜索到新闻" }

        // no server answering: the error is shown
        KeyValueStore.putString("BASE_URL", "http://127.0.0.1:1/")
        App.instance.init()
        Robolectric.buildActivity(MoreNewsActivity::class.java, Intent().putExtra("KEY_WORD", "余杭")).setup()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.network_not_connect) }
    }
}
