// Stand-in for the Flutter camera_android pigeon reply handler of one channel.
package camera;

import reply.ReplyQueue;

public final class ReplyAdapter {
    // The engine stand-in has no Dart side to reply, so nothing reaches the queue.
    public ReplyAdapter(ReplyQueue queue, String channelName, int kind) {
    }
}
