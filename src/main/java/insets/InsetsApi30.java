/*
 * Turns each light-bar switch into one setSystemBarsAppearance call on the window's insets
 * controller.
 */
package insets;

import android.view.Window;
import android.view.WindowInsetsController;

import compat.InsetsController;

/**
 * Light-bar appearance through WindowInsetsController (API 30+).
 */
public final class InsetsApi30 extends InsetsController {
    private final Window window;

    public InsetsApi30(Window window) {
        this.window = window;
    }

    private void set(boolean on, int flag) {
        // flag is passed as the mask, so only that bar's bit changes: the value flag sets it and 0
        // clears it, leaving the other bar as it was.
        window.getInsetsController().setSystemBarsAppearance(on ? flag : 0, flag);
    }

    @Override
    public void setAppearanceLightStatusBars(boolean light) {
        set(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public void setAppearanceLightNavigationBars(boolean light) {
        set(light, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
