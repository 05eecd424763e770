package app.push3;

import java.util.HashMap;

import pushclient.PushClient;

/**
 * Four keys, each with its own PushClient instance. Any other HexEncoder value looks up null.
 */
public abstract class PushClientRegistry {
    public static final HashMap<HexEncoder, PushClient> clients;

    static {
        HashMap<HexEncoder, PushClient> map = new HashMap<>();
        clients = map;
        map.put(HexEncoder.ASSEMBLE_PUSH_HUAWEI, new PushClient());
        map.put(HexEncoder.ASSEMBLE_PUSH_FCM, new PushClient());
        map.put(HexEncoder.ASSEMBLE_PUSH_COS, new PushClient());
        map.put(HexEncoder.ASSEMBLE_PUSH_FTOS, new PushClient());
    }
}
