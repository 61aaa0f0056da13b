/*
 * Serializable bean for one configuration entry, holding its code, name and string value plus an
 * id and modify time.
 */
package com.mitemex.yuhang.pages.main.bean

import java.io.Serializable

class SystemConfigListBean : Serializable {
  /**最后一次修改时间*/
  var modifyTime: Long = 0L
  /**配置id*/
  var id: Int = 4
  /**配置code*/
  var systemConfigCode: String = ""
  /**配置名称*/
  var systemConfigName: String = ""
  /**配置值*/
  var systemConfigValue: String = ""

}
