// Stand-in for the Flutter camera_android plugin's state notifier: tells its listener the state.
package camera;

public final class StateNotifier {
    public interface Listener {
        void onState(String state);
    }

    private final Listener listener;
    public String state;

    public StateNotifier(Listener listener, String state) {
        this.listener = listener;
        this.state = state;
    }

    public void notifyState() {
        listener.onState(state);
    }
}
