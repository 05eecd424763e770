/*
 * Reports whether a class descriptor is Kotlin by reading its kotlin flag.
 */
package classes;

import model.ClassDescriptor;

public final class ClassTypes {
    public static boolean isKotlinClass(ClassDescriptor descriptor) {
        return descriptor.kotlin;
    }
}
