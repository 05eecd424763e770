/*
 * Keeps one Random instance shared through a static field.
 */
package app.push4;

import java.util.Random;

public final class RandomHolder {
    public static final Random random = new Random();
}
