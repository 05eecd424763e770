package app.push4;

import protocol.ThriftProtocol;

/**
 * The binary protocol reading from a byte array.
 */
public final class ThriftInputProtocol extends ThriftProtocol {
    public ThriftInputProtocol(ByteArrayInput input) {
        super(input);
    }
}
