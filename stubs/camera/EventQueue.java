// Stand-in for the Flutter camera_android plugin's event list and the sink it is sent to.
package camera;

import java.util.ArrayList;
import java.util.List;

public final class EventQueue {
    public interface Sink {
        void send(List<Object> events);
    }

    public final List<Object> events = new ArrayList<>();
    public final Sink sink;

    public EventQueue(Sink sink) {
        this.sink = sink;
    }
}
