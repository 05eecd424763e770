package io;

import java.io.BufferedInputStream;
import java.io.InputStream;

import pool.ArrayPool;

/**
 * Adds mark/reset to a stream that lacks it, so header parsers can each read from the start.
 */
public final class RewindableInputStream extends BufferedInputStream {
    public final ArrayPool pool;

    public RewindableInputStream(InputStream in, ArrayPool pool) {
        super(in, 65536);
        this.pool = pool;
    }
}
