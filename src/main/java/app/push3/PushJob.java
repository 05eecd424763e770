package app.push3;

/**
 * A job queued with its intent for MessageHandleService.
 */
public abstract class PushJob {
}
