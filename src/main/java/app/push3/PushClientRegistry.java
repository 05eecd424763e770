package app.push3;

import java.util.HashMap;

import pushclient.PushClient;

/**
 * Four keys, each with its own PushClient instance. Any other PushChannel value looks up null.
 */
public abstract class PushClientRegistry {
    public static final HashMap<PushChannel, PushClient> clients;

    static {
        HashMap<PushChannel, PushClient> map = new HashMap<>();
        clients = map;
        map.put(PushChannel.ASSEMBLE_PUSH_HUAWEI, new PushClient());
        map.put(PushChannel.ASSEMBLE_PUSH_FCM, new PushClient());
        map.put(PushChannel.ASSEMBLE_PUSH_COS, new PushClient());
        map.put(PushChannel.ASSEMBLE_PUSH_FTOS, new PushClient());
    }
}
