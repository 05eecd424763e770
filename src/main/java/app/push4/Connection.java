package app.push4;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The connection to the push server: packets go out framed on its stream; builder is the
 * challenge the server sent when the connection opened.
 */
public class Connection {
    public String builder;
    private final DataOutputStream out;

    public Connection(OutputStream out, String challenge) {
        this.out = new DataOutputStream(out);
        this.builder = challenge;
    }

    public void send(Packet packet) throws NestedException {
        try {
            synchronized (out) {
                packet.writeTo(out);
                out.flush();
            }
        } catch (IOException e) {
            throw new NestedException(e);
        }
    }
}
