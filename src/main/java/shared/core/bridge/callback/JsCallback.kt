package shared.core.bridge.callback

/**
 * 对页面一次调用的应答: 经JS桥按页面的 callbackId 回给页面
 */
interface JsCallback {
    fun success(data: Map<String, Any>)
    fun error(code: Int, msg: String)
}
