/*
 * Throws IllegalArgumentException carrying template formatted with arg when ok is false, and does
 * nothing when it is true.
 */
package checks;

import push.PushUtils;

public final class Preconditions {
    public static void checkArgument(String template, boolean ok, long arg) {
        if (!ok) {
            throw new IllegalArgumentException(PushUtils.formatTemplate(template, arg));
        }
    }
}
