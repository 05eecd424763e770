package settings;

/**
 * Push settings holder (type of push.PushUtils.pushConfig).
 */
public final class PushConfig {
}
