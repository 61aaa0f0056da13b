/*
 * Finishes the activity when its dialog gets any button click or is cancelled.
 */
package shared.app.core.scanner.camera

import android.app.Activity
import android.content.DialogInterface

/**
 * 相机出错对话框: 确定或取消都关闭页面
 */
class CloseListener(private val activity: Activity) : DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    override fun onClick(dialog: DialogInterface?, which: Int) = activity.finish()

    override fun onCancel(dialog: DialogInterface?) = activity.finish()
}
