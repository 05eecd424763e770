/*
 * A member reference for a method, built from its name and descriptor.
 */
package refs;

import descriptors.MemberRef;

public final class MethodRef extends MemberRef {
    public MethodRef(String name, String desc) {
        super(name, desc);
    }
}
