/*
 * Checks the signed-in message center and collection lists against the stub server. It covers rows
 * loaded from the server, paging with SmartRefreshLayout's load-more, recovery from a failed load,
 * and rows that open WebActivity. Each list is filled asynchronously, so tests poll the adapter
 * count and idle the looper while the footer settles.
 */
package com.mitemex.yuhang.pages.mine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.StubServer
import com.mitemex.yuhang.R
import com.mitemex.yuhang.pages.mine.activity.MessageCenterActivity
import com.mitemex.yuhang.pages.mine.activity.MyCollectionActivity
import com.mitemex.yuhang.pages.web.WebActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MineListsTest : SignedInTestBase() {

    private fun RecyclerView.row(position: Int): View {
        // The list is measured and laid out at 1080x1920 so RecyclerView binds its first rows.
        // Without a layout, findViewHolderForAdapterPosition returns null and !! fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun messageCenterListsMessagesAndNoticesAndOpensLinks() {
        signIn()
        val act = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        val messages = act.findViewById<RecyclerView>(R.id.message_center_rv)
        waitUntil { messages.adapter!!.itemCount == 3 }
        // fewer rows than a page: the last page, no more loading
        assertFalse(act.findViewById<SmartRefreshLayout>(R.id.message_center_srl).autoLoadMore())

        act.click(R.id.notice_center_true_tv)
        // Notices are a separate list with two rows, and switching to them shows their container.
        val notices = act.findViewById<RecyclerView>(R.id.person_center_rv)
        waitUntil { notices.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.person_center_ll).visibility)
        // Tapping a notice's content opens WebActivity at a URL ending with that notice's id.
        notices.row(0).findViewById<View>(R.id.ll_item_content2).performClick()
        assertTrue(shadowOf(act).nextStartedActivity.getStringExtra(WebActivity.KEY_URL)!!.endsWith("#/notice?id=1"))
    }

    @Test
    fun aFailedMessagePageIsAskedForAgain() {
        signIn()
        // The port is kept so the server can be restarted later at the address the app already
        // uses. Stopping it makes the first load fail with the no-network toast.
        val port = java.net.URI(server.baseUrl()).port
        server.stop()
        val act = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == act.getString(R.string.network_not_connect) }
        // loading more fails as well: the footer lets go and shows its text again
        val footer = act.findViewById<SmartRefreshLayout>(R.id.message_center_srl)
        // autoLoadMore returns true, so loading more is still allowed after a failure. The idles
        // let the footer run until its state settles back to None.
        assertTrue(footer.autoLoadMore())
        idleFor(1000)
        waitUntil { idleFor(100); footer.state == RefreshState.None }
        assertTrue(textView(footer, "上拉加载更多") != null)

        // with the server back, the messages tab asks for the first page
        server = StubServer.start(port)
        signIn()
        act.click(R.id.msg_center_true_tv)
        waitUntil { act.findViewById<RecyclerView>(R.id.message_center_rv).adapter!!.itemCount == 3 }
    }

    @Test
    fun collectionListsAppsThenPagesNewsToTheEnd() {
        signIn()
        val act = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val apps = act.findViewById<RecyclerView>(R.id.rv_collection)
        // The apps list fills first, and news is a second list shown by the cb_news toggle.
        waitUntil { apps.adapter?.itemCount == 3 }

        act.click(R.id.cb_news)
        val news = act.findViewById<RecyclerView>(R.id.rv_news)
        waitUntil { news.adapter?.itemCount == 3 }
        val refresh = act.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The first load-more is allowed because page 1 came back full.
        assertTrue(refresh.autoLoadMore())
        idleFor(1000)
        // page 2 is empty: the rows stay and loading more ends
        waitUntil { idleFor(100); refresh.state == RefreshState.None }
        // After the empty page, autoLoadMore returns false, so no further page is requested.
        assertFalse(refresh.autoLoadMore())
        assertEquals(3, news.adapter!!.itemCount)
        news.row(0).performClick()
        // Tapping the first news row opens its detail page in WebActivity.
        assertTrue(shadowOf(act).nextStartedActivity.getStringExtra(WebActivity.KEY_URL)!!.endsWith("newsDetail?id=1"))
    }
}
