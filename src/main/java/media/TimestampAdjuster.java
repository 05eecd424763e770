package media;

/**
 * The output the program's tracks go to; reset() marks the track list complete.
 */
public final class TimestampAdjuster {
    public boolean tracksEnded;

    public void reset() {
        tracksEnded = true;
    }
}
