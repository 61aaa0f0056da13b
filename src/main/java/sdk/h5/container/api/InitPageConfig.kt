package sdk.h5.container.api

/**
 * 页面初始化配置: getPageInfo() 返回 HashMap<String, Any?>, 键 version/appVersion/systemId/appPlatform,
 * 注入页面的 window.yluareplace
 */
interface InitPageConfig {
    fun getPageInfo(): Any
}
