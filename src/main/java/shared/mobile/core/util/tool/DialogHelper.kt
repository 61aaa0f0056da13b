/*
 * Shows the update dialog after copying the server's version data into the shared UpdateManager.
 */
package shared.mobile.core.util.tool

import android.app.Activity
import android.graphics.Color
import androidx.core.content.pm.PackageInfoCompat
import com.library.dialog.UpdateDialog
import lib.update.config.UpdateConfig
import lib.update.listener.UpdateButtonListener
import lib.update.manager.UpdateManager

/**
 * 应用内弹窗
 */
object DialogHelper {

    /**
     * 服务器上有新版本(AndroidVersion.current())时弹出更新框; 低于最低版本时强制更新.
     * 没有新版本或用户取消时执行 [onSkip]
     */
    fun checkUpdate(activity: Activity, onSkip: () -> Unit) {
        val version = AndroidVersion.current()
        val url = version?.updateUrl
        // No data, an isUpdate other than "1", or an empty URL goes straight to onSkip.
        if (version == null || version.isUpdate != "1" || url.isNullOrEmpty()) {
            onSkip()
            return
        }
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // The update is forced when the installed version code is below minVersionCode, e.g. 105
        // below 110; only the cancel button calls onSkip.
        val config = UpdateConfig()
            .setForcedUpdate(PackageInfoCompat.getLongVersionCode(info) < version.minVersionCode)
            .setButtonColor(Color.parseColor("#E60012"))
            .setButtonListener { if (it == UpdateButtonListener.CANCEL) onSkip() }
        // The name is the URL's last path segment, e.g. .../app-2.3.apk gives app-2.3.apk; the
        // file goes to the external cache, or to the internal cache when that is unavailable.
        UpdateManager.getInstance().setConfig(config)
            .setApkUrl(url)
            .setApkName(url.substringAfterLast('/'))
            .setDownloadPath(activity.externalCacheDir?.path ?: activity.cacheDir.path)
            .setVersionName(version.versionName)
            .setDescription(version.releaseNotes ?: "")
        UpdateDialog(activity).show()
    }
}
