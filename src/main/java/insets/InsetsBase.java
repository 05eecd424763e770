/*
 * Turns each light-bar switch into a read-modify-write of the decor view's system UI visibility
 * flags.
 */
package insets;

import android.view.View;
import android.view.Window;

import compat.InsetsController;

/**
 * Light-bar appearance through system UI visibility flags (before API 30).
 */
public final class InsetsBase extends InsetsController {
    private final Window window;

    public InsetsBase(Window window) {
        this.window = window;
    }

    private void set(boolean on, int flag) {
        View decor = window.getDecorView();
        // The current flags are read first so the other bits survive the write.
        int flags = decor.getSystemUiVisibility();
        // With both light flags set and light status turned off, flags & ~flag clears only the
        // status bit and keeps the navigation bit.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        set(light, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        set(light, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
