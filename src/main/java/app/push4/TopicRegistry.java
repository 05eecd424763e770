package app.push4;

import java.util.HashMap;

/**
 * Topic nodes by name, guarded by the map's own monitor.
 */
public abstract class TopicRegistry {
    public static final HashMap nodes = new HashMap();
}
