/*
 * Reads and writes one private SharedPreferences file for the whole app. Writes use apply, so they
 * are queued and reach disk asynchronously.
 */
package shared.mobile.core.util.tool

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.mitemex.yuhang.App
import com.mitemex.yuhang.pages.main.bean.SplashBean
import com.mitemex.yuhang.pages.main.bean.SplashListBean

/**
 * 键值存储, 全应用一个存储一个键空间
 */
object KeyValueStore {
    private const val SPLASH = "splash"

    /**
     * Looked up on each access and not held; the platform caches the instance by name.
     */
    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("yuhang", Context.MODE_PRIVATE)

    /**
     * A missing key returns the default, and the elvis operator also covers a null from the
     * platform.
     */
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /** 缓存启动页配置 */
    fun saveSplash(splash: SplashBean) = putString(SPLASH, Gson().toJson(splash))

    /** 缓存的启动页广告, 没有时为空表 */
    fun getSplash(): List<SplashListBean> =
        Gson().fromJson(getString(SPLASH), SplashBean::class.java)?.splashList ?: emptyList()
}
