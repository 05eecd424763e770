// Stand-in for the Flutter camera_android pigeon reply handler of one channel.
package camera;

import reply.ReplyQueue;

public final class ReplyAdapter {
    public final ReplyQueue queue;
    public final String channelName;

    public ReplyAdapter(ReplyQueue queue, String channelName, int kind) {
        this.queue = queue;
        this.channelName = channelName;
    }
}
