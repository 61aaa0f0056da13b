/*
 * Holds update dialog options with setters that return this, so calls can be chained. Each value
 * is read back through its getter; -1 means unset.
 */
package lib.update.config;

import lib.update.listener.UpdateButtonListener;

/**
 * 更新弹窗的配置; -1 表示未设置, 弹窗用布局自己的样式
 */
public class UpdateConfig {
    /**
     * Defaults to false until setForcedUpdate is called.
     */
    private boolean forcedUpdate;
    private UpdateButtonListener buttonListener;
    /**
     * Final and fixed at -1, so getDialogImage always reports unset; buttonTextColor below behaves
     * the same way.
     */
    private final int dialogImage = -1;
    private final int buttonTextColor = -1;
    /**
     * Stays -1 until setButtonColor is called.
     */
    private int buttonColor = -1;

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public UpdateConfig setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
        return this;
    }

    public UpdateButtonListener getButtonListener() {
        return buttonListener;
    }

    public UpdateConfig setButtonListener(UpdateButtonListener buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    public int getDialogImage() {
        return dialogImage;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public UpdateConfig setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        return this;
    }
}
