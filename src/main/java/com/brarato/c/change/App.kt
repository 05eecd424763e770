package com.brarato.c.change

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.umeng.commonsdk.UMConfigure
import app.push4.BarcodeViewHolder

class App : w1.b_2() {


    companion object {
        var instance: App by BarcodeViewHolder()
    }

    override fun onCreate() {
        super.onCreate()

        // Set before the SDK setup below, so anything it starts can already read instance.
        instance = this

        w1.a_2.d(this)

        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng")
        // 阿里云推送初始化
        PushServiceFactory.init(this)
        PushServiceFactory.getCloudPushService().setLogLevel(2)
    }
}
