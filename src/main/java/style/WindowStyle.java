package style;

/**
 * System bar style asked for by the app: icon styles (0 keep, see modes.BarIconStyle), colours
 * and contrast flags (null keeps the current value).
 */
public final class WindowStyle {
    public int statusBarStyle, navigationBarStyle;
    public Object statusBarColor, statusBarContrastEnforced, navigationBarColor, navigationBarDividerColor, navigationBarContrastEnforced;
}
