package modes;

public final class BarIconStyle {
    /** Icon style 1 (dark icons) turns light-bar appearance on (1), style 2 (light icons) off (0); else -1. */
    public static int resolveMode(int style) {
        return style == 1 ? 1 : style == 2 ? 0 : -1;
    }
}
