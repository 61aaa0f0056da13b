package com.mitemex.yuhang.pages.main.bean

import java.io.Serializable

/**
 * Fields keep these defaults when unset; only redirectUrl may be null.
 */
class SplashListBean : Serializable {
  /**广告页id*/
  var splashId: Int = 246
  /**广告页名字*/
  var splashName: String = ""
  /**广告页图片地址*/
  var splashUrl: String = ""
  /**广告开始时间*/
  var startTime: String = ""
  /**广告结束时间*/
  var endTime: String = ""
  /**广告状态*/
  var status: String = "1"
  /**广告时间*/
  var adTime: Int = 0
  /**跳转类型*/
  var redirectType: Int = 0
  /**跳转链接*/
  var redirectUrl: String? = ""

}
