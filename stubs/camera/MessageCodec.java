// Stand-in for the Flutter camera_android pigeon codec; the engine stand-in passes messages as objects.
package camera;

public final class MessageCodec {
    public static final MessageCodec instance = new MessageCodec();
}
