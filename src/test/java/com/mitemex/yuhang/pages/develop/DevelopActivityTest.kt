/*
 * Checks that DevelopActivity's change-server button writes the next launch's BASE_URL and
 * STATIC_URL into KeyValueStore and updates the next_env label.
 */
package com.mitemex.yuhang.pages.develop

import android.widget.TextView
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import shared.mobile.core.util.tool.KeyValueStore

class DevelopActivityTest : AppTestBase() {

    @Test
    fun switchingServerWritesTheNextEnvironment() {
        val act = Robolectric.buildActivity(DevelopActivity::class.java).setup().get()
        val next = act.findViewById<TextView>(R.id.next_env)
        assertEquals("下一次启动时的环境：未指定", next.text.toString())

        // From the unset state, the first click picks production and the second switches to
        // staging, so the order of these asserts matters.
        act.findViewById<TextView>(R.id.change_server).performClick()
        assertEquals("https://api.production.example/", KeyValueStore.getString("BASE_URL"))
        assertEquals("https://cdn.production.example/", KeyValueStore.getString("STATIC_URL"))
        assertEquals("下一次启动时的环境：正式环境", next.text.toString())

        act.findViewById<TextView>(R.id.change_server).performClick()
        assertEquals("https://api.staging.example:11180/", KeyValueStore.getString("BASE_URL"))
        assertEquals("https://cdn.staging.example/", KeyValueStore.getString("STATIC_URL"))
        assertEquals("下一次启动时的环境：测试环境", next.text.toString())
    }
}
