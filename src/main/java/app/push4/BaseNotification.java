/*
 * Contract of a Thrift push struct: write serializes it and read fills it through a
 * ThriftProtocol.
 */
package app.push4;

import protocol.ThriftProtocol;

/**
 * A Thrift-generated push struct.
 */
public interface BaseNotification extends Comparable {
    void write(ThriftProtocol protocol) throws ThriftException;

    void read(ThriftProtocol protocol) throws ThriftException;
}
