/*
 * Opens the system share chooser for one image URI.
 */
package shared.core.feature.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * 系统分享
 */
object ShareHelper {
    /** 分享相册中的图片(ImageSaver 给出的地址); 没有可分享的应用时告诉 listener */
    fun shareImageFile(activity: Activity, path: String, listener: ShareListener) {
        // The read-grant flag lets the receiving app read the content URI without its own storage
        // permission.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(Intent.createChooser(intent, "分享到"))
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler is reported to the listener; other errors propagate to the
            // caller.
            listener.onShareFailed("没有可分享的应用")
        }
    }

    interface ShareListener {
        fun onShareFailed(msg: String)
    }
}
