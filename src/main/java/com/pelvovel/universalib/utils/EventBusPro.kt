/*
 * Sends registration and posting through the default EventBus, checking registration first so a
 * repeated register or an unmatched unregister does nothing.
 */
package com.pelvovel.universalib.utils

import org.greenrobot.eventbus.EventBus

/**
 * EventBus 的统一入口
 */
object EventBusPro {

    /**
     * 已注册的订阅者不再重复注册（Fragment 的 onCreateView 可能多次执行）
     */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }
}
