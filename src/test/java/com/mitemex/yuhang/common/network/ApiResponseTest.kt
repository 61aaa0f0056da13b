/*
 * Checks how ApiResponse sorts replies into onSuccess or ApiError, through real gateway calls and
 * through direct onNext feeds. Recorder subclasses ApiResponse and keeps both outcomes. call posts
 * a core-service request through ApiTrueClient and blocks until one outcome arrives. callMock
 * stores a one-shot MockWebServer's URL as BASE_URL and re-runs App.instance.init(), so tests can
 * force HTTP statuses and dropped sockets. The session test seeds UserInfoStore first, because its
 * assertions check that the error path empties it.
 */
package com.mitemex.yuhang.common.network

import android.content.Context
import com.mitemex.yuhang.App
import com.mitemex.yuhang.AppTestBase
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.data.user.UserInfoStore
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import shared.mobile.core.util.tool.KeyValueStore

class ApiResponseTest : AppTestBase() {

    /** Records what the response dispatches to. */
    private class Recorder(context: Context? = App.instance) : ApiResponse<ResponseWrapper<String>>(context) {
        /**
         * Every onSuccess is kept in order as a code-to-data pair, so tests can assert both count
         * and replayed data.
         */
        val successes = mutableListOf<Pair<String, Any?>>()
        /**
         * Only the latest ApiError is held; tests set it back to null between feeds so the next
         * assertion sees fresh output.
         */
        var error: ApiError? = null
        override fun handleError(error: ApiError) { this.error = error }
        override fun onSuccess(code: String, data: Any?) { successes.add(code to data) }
    }

    /**
     * Builds the body with service "core", the given api and data, and subscribes on
     * SchedulerProvider's schedulers; delivery is asynchronous, so the call returns only after
     * waitUntil sees a success or an error.
     */
    private fun call(api: String, data: Map<String, Any> = emptyMap(), recorder: Recorder = Recorder()): Recorder {
        ApiTrueClient.instance.service
            .request(RequestBodyBuilder.build(mapOf("service" to "core", "api" to api, "data" to data)))
            .compose(SchedulerProvider.compose())
            .subscribe(recorder)
        waitUntil { recorder.successes.isNotEmpty() || recorder.error != null }
        return recorder
    }

    @Test
    fun successCodeDeliversTheData() {
        val recorder = call("logout/logout")
        assertEquals("0" to null, recorder.successes.single())
        assertNull(recorder.error)
    }

    @Test
    fun codeTwoReportsThenClearsTheSession() {
        // Token and user info are seeded so the test can see code "2" wipe them.
        UserInfoStore.saveToken("expired-token")
        UserInfoStore.saveUserInfo(UserInfoBean().apply { mobilePhone = "13800000000" })
        val recorder = call("user/getUserInfo")
        assertEquals("2", recorder.error!!.errCode)
        assertEquals("", UserInfoStore.getToken())
        assertNull(UserInfoStore.getUserInfo())
        assertEquals("true", KeyValueStore.getString("isLagout"))
    }

    @Test
    fun listedAndUnlistedErrorCodes() {
        val recorder = Recorder()
        // Calling onNext directly skips the network, so the code rules are checked on their own.
        recorder.onNext(ResponseWrapper("5006", null, "已在其他设备登录"))
        assertEquals(ApiResponse.ApiError("5006", "已在其他设备登录"), recorder.error)
        recorder.error = null
        // an unlisted code with nothing cached is an error
        recorder.onNext(ResponseWrapper("777", null, "未知"))
        assertEquals("777", recorder.error!!.errCode)
        // after a success the same code replays the cached data instead
        recorder.error = null
        // "200" with data succeeds and is remembered; the unlisted "777" that follows is then
        // delivered as a success carrying "cached", not as an error.
        recorder.onNext(ResponseWrapper("200", "cached", ""))
        recorder.onNext(ResponseWrapper("777", null, "未知"))
        assertEquals(listOf("200" to "cached", "777" to "cached"), recorder.successes)
        assertNull(recorder.error)
    }

    /**
     * Each call gets a fresh server with one queued response; shutdown sits in finally so the port
     * is released even when the wait fails.
     */
    private fun callMock(response: MockResponse, recorder: Recorder = Recorder()): Recorder {
        val mock = MockWebServer()
        mock.enqueue(response)
        mock.start()
        KeyValueStore.putString("BASE_URL", mock.url("/").toString())
        // Re-running init makes the client use the stored URL, as the last test in this class
        // asserts.
        App.instance.init()
        try {
            return call("user/getUserInfo", recorder = recorder)
        } finally {
            mock.shutdown()
        }
    }

    @Test
    fun httpErrorsAreMapped() {
        // A 400 with a JSON body takes errCode and errMsg from the body; the 500 below has no
        // body, so its status code and the internal_server_error string are used instead.
        val body = callMock(MockResponse().setResponseCode(400).setBody("{\"errCode\":\"400\",\"errMsg\":\"参数错误\"}"))
        assertEquals(ApiResponse.ApiError("400", "参数错误"), body.error)
        val status = callMock(MockResponse().setResponseCode(500))
        assertEquals(ApiResponse.ApiError("500", App.instance.getString(com.mitemex.yuhang.R.string.internal_server_error)), status.error)
    }

    @Test
    fun droppedConnectionIsAnUnexpectedError() {
        // DISCONNECT_AT_START closes the socket before any reply, and that failure is reported as
        // code "700".
        val recorder = callMock(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        assertEquals("700", recorder.error!!.errCode)
    }

    @Test
    fun errorsReachAHandlerWithoutAContext() {
        // A null context must still produce the same status-based error and the "700" drop error.
        val status = callMock(MockResponse().setResponseCode(502), Recorder(null))
        assertEquals(ApiResponse.ApiError("502", App.instance.getString(com.mitemex.yuhang.R.string.internal_server_error)), status.error)
        val dropped = callMock(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START), Recorder(null))
        assertEquals("700", dropped.error!!.errCode)
        // an error status with no body is reported by its status
        assertEquals("401", callMock(MockResponse().setResponseCode(401)).error!!.errCode)
    }

    @Test
    fun theStoredBaseUrlIsWhatTheClientCalls() {
        val mock = MockWebServer()
        mock.enqueue(MockResponse().setBody("{\"code\":\"0\",\"data\":\"ok\",\"message\":\"\"}"))
        mock.start()
        KeyValueStore.putString("BASE_URL", mock.url("/").toString())
        App.instance.init()
        val recorder = call("version/checkAppVersion")
        assertEquals("0" to "ok", recorder.successes.single())
        // Every api posts to the single /gateway path; the api name travels only in the request
        // body.
        assertEquals("/gateway", mock.takeRequest().path)
        mock.shutdown()
    }
}
