/*
 * Immutable holder of one elementary stream's program-map entry; every value is kept exactly as
 * passed.
 */
package ts;

import java.util.List;

/**
 * What the program map says of one elementary stream.
 */
public final class TsDescriptor {
    public final int streamType;
    public final String language;
    public final int audioType;
    public final List registrations;
    /**
     * The array reference is stored, not copied, so later writes to it show through.
     */
    public final byte[] descriptorBytes;

    public TsDescriptor(int streamType, String language, int audioType, List registrations, byte[] descriptorBytes) {
        this.streamType = streamType;
        this.language = language;
        this.audioType = audioType;
        this.registrations = registrations;
        this.descriptorBytes = descriptorBytes;
    }
}
