package com.mitemex.yuhang.pages.main.bean

import java.io.Serializable

/**
 * One tab's name plus its icon URLs for the selected and unselected states.
 */
class TabListBean:Serializable{
  /**tab数据id*/
  var tabId: Int = 4
  /**tab名字*/
  var tabName:String = ""
  /**tab 点击下载图标地址*/
  var tabSelectedUrl:String =""
  /**tab 未点击下载图标地址*/
  var tabUnselectedUrl:String =""
  /**tab修改时间*/
  var modifyTime:Long = 0L
}
