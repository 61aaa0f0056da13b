package com.mitemex.yuhang

import android.os.Looper
import backend.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import shared.mobile.core.util.tool.KeyValueStore

/**
 * Starts the backend stand-in on 127.0.0.1, points the app's BASE_URL setting at it and
 * initialises the app as after consent.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTestBase {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0)
        KeyValueStore.putString("BASE_URL", server.baseUrl())
        KeyValueStore.putString(App.KEY_CONSENT, "1")
        App.instance.init()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until [condition] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(5)
        }
    }
}
