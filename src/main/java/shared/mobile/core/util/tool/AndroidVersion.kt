/*
 * Keeps the last VersionCheck passed to update in memory; current returns null until then.
 */
package shared.mobile.core.util.tool

import android.os.Build
import com.mitemex.yuhang.pages.main.bean.VersionCheck

/**
 * 系统版本与服务器上的最新应用版本
 */
object AndroidVersion {
    private var latest: VersionCheck? = null

    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    fun update(version: VersionCheck) {
        latest = version
    }

    fun current(): VersionCheck? = latest
}
