/*
 * Holds the details of one pending update in a single instance, created eagerly and shared through
 * getInstance. Every setter returns that same instance so callers can chain them, as DialogHelper
 * does to fill config, URL, file name, folder, version and notes before it shows its dialog. The
 * fields are plain mutable values with no locking, so a later fill overwrites an earlier one.
 */
package lib.update.manager;

import lib.update.config.UpdateConfig;

/**
 * 当前这次更新的信息: 弹窗(UpdateDialog)显示它, 下载服务(DownloadService)按它下载
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();

    /**
     * Starts as a fresh UpdateConfig, so getConfig returns null only after setConfig(null).
     */
    private UpdateConfig config = new UpdateConfig();
    private String apkUrl = "";
    /**
     * Used as the file name when setApkName is never called.
     */
    private String apkName = "update.apk";
    private String downloadPath = "";
    private String versionName = "";
    private final String apkSize = "";
    private String description = "";

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public UpdateConfig getConfig() {
        return config;
    }

    public UpdateManager setConfig(UpdateConfig config) {
        this.config = config;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public UpdateManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    public UpdateManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    /** 安装包保存的目录 */
    public String getDownloadPath() {
        return downloadPath;
    }

    public UpdateManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateManager setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getDescription() {
        return description;
    }

    public UpdateManager setDescription(String description) {
        this.description = description;
        return this;
    }
}
