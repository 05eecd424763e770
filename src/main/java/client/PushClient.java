package client;

/**
 * The app's push client, set once the app has registered with the push service.
 */
public final class PushClient {
}
