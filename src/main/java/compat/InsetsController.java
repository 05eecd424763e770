package compat;

/**
 * Sets light-bar appearance: setStrict for the status bar, setVerbose for the navigation bar.
 */
public abstract class InsetsController {
    public abstract void setStrict(boolean light);

    public abstract void setVerbose(boolean light);
}
