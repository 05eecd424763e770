/*
 * Application startup that stores itself as the shared instance, then pre-initialises Umeng and
 * starts Alibaba Cloud push before any activity runs.
 */
package com.brarato.c.change

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.umeng.commonsdk.UMConfigure
import io.flutter.app.FlutterApplication
import kotlin.properties.Delegates

class App : FlutterApplication() {


    companion object {
        /**
         * Reading this before onCreate assigns it throws, because Delegates.notNull holds no value
         * until it is set.
         */
        var instance: App by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        w1.a_2.d(this)

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng")
        // 阿里云推送初始化
        PushServiceFactory.init(this)
        PushServiceFactory.getCloudPushService().setLogLevel(2)
    }
}
