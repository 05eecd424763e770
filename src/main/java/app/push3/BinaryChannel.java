package app.push3;

import java.util.ArrayList;

import camera.MessageCodec;
import camera.ReplyAdapter;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * The argument values collected while an annotation is read.
 */
public final class BinaryChannel {
    public final ArrayList values = new ArrayList();
    // a message channel: its messenger and name
    private BinaryMessenger messenger;
    private String name;

    public BinaryChannel() {
    }

    public BinaryChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Towards Dart; the engine stand-in passes the message as it is. */
    public void send(Object message, ReplyAdapter reply) {
        messenger.send(name, message);
    }
}
