/*
 * Singleton per application context that talks to XMPushService. send serializes a push struct
 * with PushUtils.thriftToBytes into a push.SEND_MESSAGE intent and hands it to IntentSender.
 * syncPushSwitch and syncAssemblePush instead mark a ChannelHolder channel "syncing" and start the
 * service directly. isReady needs EmojiConfigResult to hold a NetworkConfig with an app id, and
 * isDisabled reads the flag that syncPushSwitch writes.
 */
package app.push3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.push.job.IntentSender;
import app.push4.BaseNotification;
import app.push4.PushUtils;
import app.push4.ReportType;

/**
 * The client side of the push service: builds the intents for XMPushService and hands them over
 * through the IntentSender link.
 */
public final class PushSyncManager {
    private static PushSyncManager instance;
    public final Context context;

    private PushSyncManager(Context context) {
        this.context = context;
    }

    public static synchronized PushSyncManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A call with another application context replaces the instance, so earlier holders keep
        // the old one.
        if (instance == null || instance.context != app) {
            instance = new PushSyncManager(app);
        }
        return instance;
    }

    public Intent getBaseIntent() {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // Both package and component are set, so the intent addresses only the service inside this
        // app.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.xiaomi.push.service.XMPushService"));
        return intent;
    }

    public void bindIntent(Intent intent) {
        IntentSender.getInstance(context).bind(intent);
    }

    public void sendIntent(Intent intent) {
        IntentSender.getInstance(context).send(intent);
    }

    /** Sends a push struct to the service as a report of the given type. */
    public void send(BaseNotification message, ReportType type, boolean encrypt, boolean needAck, Object metaInfo,
            boolean notify) {
        Intent intent = getBaseIntent();
        intent.setAction("push.SEND_MESSAGE");
        intent.putExtra("mipush_payload", PushUtils.thriftToBytes(message));
        // The type goes by its code field, not its ordinal.
        intent.putExtra("report_type", type.code);
        intent.putExtra("encrypt", encrypt);
        intent.putExtra("need_ack", needAck);
        intent.putExtra("notify", notify);
        sendIntent(intent);
    }

    public void sendNotification(BaseNotification message, ReportType type, Object metaInfo) {
        // Notifications always go encrypted, with an ack requested and notify set.
        send(message, type, true, true, metaInfo, true);
    }

    public Intent pendingMessage;
    public long lastSendTime;

    public boolean isDisabled() {
        // Defaults to false, so push counts as enabled until syncPushSwitch(false) has run.
        return context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE).getBoolean("push_disabled", false);
    }

    /** Ready once the app has registered (an app id is configured). */
    public boolean isReady() {
        return ((NetworkConfig) EmojiConfigResult.getInstance(context).config).isEnabled();
    }

    public void send(Intent intent) {
        // Unlike the IntentSender path, this sets only the component and calls startService at
        // once.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.xiaomi.push.service.XMPushService"));
        context.startService(intent);
    }

    public void syncPushSwitch(boolean enable, String reason) {
        // The status is marked before the flag is committed and the intent sent; commit writes
        // synchronously, so isDisabled sees the new value at once.
        ChannelHolder.getInstance(context).setSyncStatus(enable ? 1 : 2, "syncing");
        context.getSharedPreferences("mipush_extra", Context.MODE_PRIVATE).edit().putBoolean("push_disabled", !enable).commit();
        send(new Intent(enable ? "push.ENABLE" : "push.DISABLE"));
    }

    public void syncAssemblePush(String token, int channel, PushChannel type) {
        ChannelHolder.getInstance(context).setSyncStatus(channel, "syncing");
        send(new Intent("push.SYNC_CHANNEL").putExtra("channel", type.name()).putExtra("token", token));
    }
}
