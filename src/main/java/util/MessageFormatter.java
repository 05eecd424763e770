package util;

public final class MessageFormatter {
    /** Interleaves text and numbers: head, first, middle, second, tail. */
    public static String format(String head, int first, int second, String middle, String tail) {
        return head + first + middle + second + tail;
    }
}
