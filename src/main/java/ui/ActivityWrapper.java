package ui;

/**
 * Activity holder (type of push.PushUtils.config).
 */
public final class ActivityWrapper {
}
