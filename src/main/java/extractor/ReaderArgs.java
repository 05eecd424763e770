package extractor;

/**
 * Track id source of one reader: program number, track key and first track id.
 */
public final class ReaderArgs {
    public final int programNumber;
    public final int trackKey;
    public final int firstTrackId;

    public ReaderArgs(int programNumber, int trackKey, int firstTrackId) {
        this.programNumber = programNumber;
        this.trackKey = trackKey;
        this.firstTrackId = firstTrackId;
    }
}
