package ts;

/**
 * Timestamp base of one program: data is the first sample time the program's readers share.
 */
public final class TsStream {
    private final long data;

    public TsStream(long data) {
        this.data = data;
    }

    public long getData() {
        return data;
    }
}
