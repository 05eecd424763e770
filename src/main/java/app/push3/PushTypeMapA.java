package app.push3;

// Maps PushChannel ordinals to switch case indices.
public abstract class PushTypeMapA {
    /**
     * Indexed by PushChannel ordinal. Ordinals 0 to 3 map to cases 1 to 4, and any later ordinal
     * stays 0.
     */
    public static final int[] codeToType = new int[PushChannel.values().length];

    static {
        try {
            codeToType[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            codeToType[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            codeToType[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            codeToType[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
