// Stand-in for the Flutter camera_android plugin's pending capture request, run on dispatch.
package camera;

public final class PendingRequest {
    private final Runnable request;

    public PendingRequest(Runnable request) {
        this.request = request;
    }

    public void dispatch() {
        request.run();
    }
}
