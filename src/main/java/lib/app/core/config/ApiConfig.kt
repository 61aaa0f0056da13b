/*
 * Resolves server root URLs on every access from the key-value store, falling back to built-in
 * defaults when the stored value is empty. A changed setting therefore applies from the next read.
 */
package lib.app.core.config

import shared.mobile.core.util.tool.KeyValueStore

/**
 * 服务地址: 开发者模式写入的 BASE_URL / STATIC_URL 设置, 未设置时用默认地址
 */
object ApiConfig {
    private const val DEFAULT_BASE_URL = "https://api.production.example/"
    private const val DEFAULT_STATIC_URL = "https://cdn.production.example/"

    val BASE_URL: String
        get() = baseUrl()

    val STATIC_DOMAIN_NAME: String
        get() = KeyValueStore.getString("STATIC_URL").ifEmpty { DEFAULT_STATIC_URL }

    /**
     * Same value as BASE_URL, which delegates here.
     */
    fun baseUrl(): String = KeyValueStore.getString("BASE_URL").ifEmpty { DEFAULT_BASE_URL }
}
