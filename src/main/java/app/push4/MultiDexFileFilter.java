/*
 * File filter with two modes: mode 0 accepts only directories, and any other mode accepts every
 * file except one named MultiDex.lock.
 */
package app.push4;

import java.io.File;
import java.io.FileFilter;

public final class MultiDexFileFilter implements FileFilter {
    public final int filterMode;

    public MultiDexFileFilter(int mode) {
        this.filterMode = mode;
    }

    @Override
    public final boolean accept(File pathname) {
        switch (this.filterMode) {
            case 0:
                return pathname.isDirectory();
            default:
                return !pathname.getName().equals("MultiDex.lock");
        }
    }
}
