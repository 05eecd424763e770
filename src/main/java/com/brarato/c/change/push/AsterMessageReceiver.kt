/*
 * Receives push SDK callbacks and forwards message arrivals, notification arrivals and
 * notification taps through CloudPushMethodHandler.channel. Each event goes out as a method name
 * plus a map of title, content and extras. Clicks without action, in-app receipt and removal are
 * only logged and are not forwarded.
 */
package com.brarato.c.change.push

import android.content.Context
import android.util.Log
import app.push.CloudPushMethodHandler
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.notification.CPushMessage

/**
 * 阿里云 Cloud Push 回调，将消息与通知事件转发到 Flutter 端。
 */
class AsterMessageReceiver : MessageReceiver() {

    private val tag = "AsterMessageReceiver"
    override fun onMessage(context: Context?, message: CPushMessage?) {
        message?.let {
            // Before forwarding, the message is reported to the cloud push service as clicked; a
            // null message skips both this report and the forward.
            PushServiceFactory.getCloudPushService().clickMessage(it)
            val title = it.title
            val content = it.content
            CloudPushMethodHandler.channel.invokeMethod("onMessage", mapOf("title" to title, "content" to content))
        }
    }

    override fun onNotification(
        context: Context?,
        title: String?,
        content: String?,
        message: Map<String, String>?
    ) {
        // Marks the payload as coming from Android and passes the extra map through as received,
        // which may be null.
        CloudPushMethodHandler.channel.invokeMethod(
            "onNotification", mapOf(
                "fromAndroid" to true,
                "title" to title,
                "content" to content,
                "extraMap" to message
            )
        )
    }

    // 通知事件
    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        content: String?,
        message: String?
    ) {
        Log.i(tag, "onNotificationClickedWithNoAction")
    }

    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        content: String?,
        message: String?
    ) {
        Log.i(tag, "onNotificationOpened")
        // Taps are sent under the name tapNotification, and extraMap is always null here because
        // the string message argument is not forwarded.
        CloudPushMethodHandler.channel.invokeMethod(
            "tapNotification",
            mapOf(
                "fromAndroid" to true,
                "title" to title,
                "content" to content,
                "extraMap" to null
            )
        )
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        content: String?,
        message: Map<String, String>?,
        badge: Int,
        summary: String?,
        extSummary: String?
    ) {
        Log.i(tag, "onNotificationReceivedInApp")
    }

    override fun onNotificationRemoved(context: Context?, message: String?) {
        Log.i(tag, "onNotificationRemoved")
    }
}
