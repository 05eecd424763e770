// Stand-in for a media player's analytics dispatcher: events go to its listener set until released.
package playback;

import java.util.ArrayList;
import java.util.List;

public class PlaybackEventDispatcher {
    public static final class Listeners {
        public final List<Object[]> events = new ArrayList<>();
        public boolean released;

        public void release() {
            released = true;
        }
    }

    public final Listeners listeners = new Listeners();

    public long createEventTime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventId, PlaybackEventAction action) {
        if (!listeners.released) listeners.events.add(new Object[] {eventTime, eventId, action});
    }
}
