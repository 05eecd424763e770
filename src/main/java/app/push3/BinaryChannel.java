package app.push3;

import java.util.ArrayList;

/**
 * The argument values collected while an annotation is read.
 */
public final class BinaryChannel {
    public final ArrayList values = new ArrayList();
}
