package model;

/**
 * A class as seen by the reflection model: its fully qualified name and whether Kotlin compiled it.
 */
public final class ClassDescriptor {
    public final String fqName;
    public final boolean kotlin;

    public ClassDescriptor(String fqName, boolean kotlin) {
        this.fqName = fqName;
        this.kotlin = kotlin;
    }
}
