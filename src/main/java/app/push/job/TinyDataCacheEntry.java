package app.push.job;

import com.xiaomi.push.service.XMPushService;

/**
 * The tiny-data uploader of a push service.
 */
public final class TinyDataCacheEntry {
    public final XMPushService service;

    public TinyDataCacheEntry(XMPushService service) {
        this.service = service;
    }
}
