/*
 * Reads this app's package name and version from the package manager, using 1.0.0 when no version
 * name is set.
 */
package shared.mobile.core.util.tool

import com.mitemex.yuhang.App

/**
 * 本应用的包名与版本
 */
data class AppInfo(val packageName: String, val versionName: String) {
    companion object {
        fun get(): AppInfo = AppInfo(App.instance.packageName, versionName())

        fun versionName(): String =
            App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: "1.0.0"
    }
}
