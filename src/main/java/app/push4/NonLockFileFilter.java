package app.push4;

import java.io.File;
import java.io.FileFilter;

/**
 * Mode 0 accepts the plain files to move, leaving out directories and ".lock" files.
 */
public final class NonLockFileFilter implements FileFilter {
    public final int mode;

    public NonLockFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File file) {
        return mode == 0 ? file.isFile() && !file.getName().endsWith(".lock") : file.exists();
    }
}
