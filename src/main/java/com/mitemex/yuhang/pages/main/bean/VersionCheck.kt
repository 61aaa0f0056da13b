/*
 * Serializable bean for a version check result, holding release notes, download address, version
 * name and code, minimum version code and a string update flag defaulting to "0".
 */
package com.mitemex.yuhang.pages.main.bean

import java.io.Serializable

/**
 * 版本检测
 */
class VersionCheck : Serializable {
  /**版本id*/
  var appVersionId: Int = 0
  /**版本发布时间*/
  var releaseTime: String? = null
  /**版本更新说明*/
  var releaseNotes: String? = null
  /**最低版本code*/
  var minVersionCode: Int = 0
  /**新版本下载地址*/
  var updateUrl: String? = null
  /**版本名称*/
  var versionName: String = "1.0.0"
  /**版本号*/
  var versionCode: Int = 0
  /**是否更新*/
  var isUpdate: String = "0"
  /**平台*/
  var platform: String? = null
  /**
   * Prints every field on one line, quoting only the two non-null strings, versionName and
   * isUpdate.
   */
  override fun toString(): String {
    return "VersionCheck(appVersionId=$appVersionId, releaseTime=$releaseTime, releaseNotes=$releaseNotes, minVersionCode=$minVersionCode, updateUrl=$updateUrl, versionName='$versionName', versionCode=$versionCode, isUpdate='$isUpdate', platform=$platform)"
  }
}
