package compat;

/**
 * Sets the light-bar appearance of the status bar and of the navigation bar.
 */
public abstract class InsetsController {
    public abstract void setAppearanceLightStatusBars(boolean light);

    public abstract void setAppearanceLightNavigationBars(boolean light);
}
