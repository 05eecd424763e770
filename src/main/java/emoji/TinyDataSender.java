package emoji;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.push4.PushUtils;
import app.push4.TinyDataItem;

/**
 * Hands a tiny-data item from an app to the push service, which caches and uploads it.
 */
public final class TinyDataSender {
    public static void report(Context context, TinyDataItem item) {
        Intent intent = new Intent("push.TINY_DATA");
        intent.setComponent(new ComponentName(context, "com.xiaomi.push.service.XMPushService"));
        intent.putExtra("mipush_payload", PushUtils.thriftToBytes(item));
        context.startService(intent);
    }
}
