/*
 * Runs one native call that a page requests and answers it through the given callback.
 */
package sdk.h5.container.api

import shared.core.bridge.callback.JsCallback

/**
 * 承载H5页面的Fragment: 页面经JS桥调用的原生能力(apiName)由它执行, 结果经 callback 回给页面
 */
interface ScriptHostFragment {
    fun onScriptCall(apiName: String, params: LinkedHashMap<String, Any>, callback: JsCallback)
}
