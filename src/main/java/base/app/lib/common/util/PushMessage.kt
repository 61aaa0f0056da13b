/*
 * Mutable push payload: target page address and title, both empty by default.
 */
package base.app.lib.common.util

/**
 * 推送的消息: 打开的页面地址与标题
 */
class PushMessage {
    var url: String = ""
    var title: String = ""
}
