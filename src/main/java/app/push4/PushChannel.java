package app.push4;

/**
 * Notification channels a push message can arrive on, by their wire name.
 */
public enum PushChannel {
    Invalid("invalid"), UploadTinyData("upload_tiny_data");

    public final String channelName;

    PushChannel(String channelName) {
        this.channelName = channelName;
    }
}
