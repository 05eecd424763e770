package app.push4;

/**
 * Notification channels a push message can arrive on, by their wire name.
 */
public enum PushChannel {
    Invalid("invalid"), AwakeApp("awake_app"), UploadTinyData("upload_tiny_data"), Geofence("geofence");

    public final String channelName;

    PushChannel(String channelName) {
        this.channelName = channelName;
    }
}
