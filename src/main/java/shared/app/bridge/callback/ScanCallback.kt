/*
 * Receives a scan's result map, or a failure code with a message.
 */
package shared.app.bridge.callback

/**
 * 扫码结果(ScannerActivity.handleScanResult)
 */
interface ScanCallback {
    fun onSuccess(result: HashMap<String, Any?>)
    fun onFail(code: Int, msg: String)
}
