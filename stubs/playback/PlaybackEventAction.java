// Stand-in for a media player's event action: the event kind it reports.
package playback;

public final class PlaybackEventAction {
    public final int kind;

    public PlaybackEventAction(int kind) {
        this.kind = kind;
    }
}
