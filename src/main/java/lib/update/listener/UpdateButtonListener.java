/*
 * Callback that receives which update-dialog button was pressed; DialogHelper acts only on CANCEL.
 */
package lib.update.listener;

/**
 * 更新弹窗按钮回调: 0 = 更新, 1 = 取消
 */
public interface UpdateButtonListener {
    int UPDATE = 0;
    int CANCEL = 1;

    void onButtonClick(int id);
}
