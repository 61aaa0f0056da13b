/*
 * Serializable holder for three lists: splash entries, tab entries and system config entries, each
 * null until set.
 */
package com.mitemex.yuhang.pages.main.bean

import java.io.Serializable

class SplashBean : Serializable {
  /**
   * 启动页广告数据
   */
  var splashList: List<SplashListBean>? = null
  /**
   * tab配置数据
   */
  var tabList: List<TabListBean>? = null
  /**
   * 系统配置数据
   */
  var systemConfigList: List<SystemConfigListBean>? = null

}
