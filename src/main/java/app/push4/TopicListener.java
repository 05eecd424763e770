package app.push4;

/**
 * Receives the result of a topic subscription.
 */
public interface TopicListener {
}
