package base.app.lib.common.util

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * 推送消息的应用内分发: 以 LiveEventBus 事件 PUSH_MESSAGE 发出
 */
object PushRouter {
    fun dispatch(message: PushMessage) = LiveEventBus.get<PushMessage>("PUSH_MESSAGE").post(message)
}
