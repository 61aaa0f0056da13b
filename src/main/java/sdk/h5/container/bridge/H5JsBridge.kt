/*
 * Receives JSON messages from page script and hands the named call and its parameters to the
 * ScriptHostFragment. It sends the outcome back by evaluating script in the container. Each answer
 * echoes the request's callbackId and apiName so the page can match it. Both the fragment call and
 * evaluateJavascript go through container.post, so they run from the container's queue and not
 * inline in the caller.
 */
package sdk.h5.container.bridge

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.mitemex.h5container.view.H5Container
import com.mitemex.yuhang.pages.web.JsonMessageBean
import sdk.h5.container.api.ScriptHostFragment
import shared.core.bridge.callback.JsCallback

/**
 * 页面与原生之间的JS桥(注册为 __core 与 coreyl): 页面调用 postMessage(JSON), JSON 即
 * JsonMessageBean {msgType, callbackId, apiName, params}; apiName 交给 fragment 执行, 结果以
 * {msgType: "callback", callbackId, apiName, params: {code, data | message}} 传给页面的
 * window.__core_onMessage. code 0 为成功.
 */
class H5JsBridge(private val container: H5Container, private val fragment: ScriptHostFragment) {

    @JavascriptInterface
    fun postMessage(message: String) {
        val bean = try {
            Gson().fromJson(message, JsonMessageBean::class.java)
        } catch (e: JsonParseException) {
            null
        }
        // Unparseable JSON and messages without an apiName are logged and dropped, and the page
        // gets no answer for them.
        if (bean?.apiName == null) {
            Log.w("H5JsBridge", "无法识别的消息: $message")
            return
        }
        // Entries with a null key or value are skipped and keys are turned into strings; params
        // that are not a map yield an empty map.
        val params = LinkedHashMap<String, Any>()
        (bean.params as? Map<*, *>)?.forEach { (k, v) -> if (k != null && v != null) params[k.toString()] = v }
        // JS桥的方法在后台线程被调用, 页面调用在主线程执行
        container.post { fragment.onScriptCall(bean.apiName, params, callbackOf(bean)) }
    }

    private fun callbackOf(bean: JsonMessageBean) = object : JsCallback {
        override fun success(data: Map<String, Any>) = answer(bean, mapOf("code" to 0, "data" to data))

        override fun error(code: Int, msg: String) = answer(bean, mapOf("code" to code, "message" to msg))
    }

    private fun answer(bean: JsonMessageBean, result: Map<String, Any>) {
        val message = mapOf(
            "msgType" to "callback",
            "callbackId" to bean.callbackId,
            "apiName" to bean.apiName,
            "params" to result
        )
        // For example, error(2, "x") sends params {code: 2, message: "x"}; if the page defines no
        // __core_onMessage, the expression does nothing.
        val js = "window.__core_onMessage && window.__core_onMessage(${Gson().toJson(message)})"
        container.post { container.evaluateJavascript(js, null) }
    }
}
