package pushclient;

/**
 * The client of one assembled push channel (see app.push3.PushClientRegistry).
 */
public class PushClient {
}
