/*
 * A member reference for a field, built from its name and descriptor.
 */
package refs;

import descriptors.MemberRef;

public final class FieldRef extends MemberRef {
    public FieldRef(String name, String desc) {
        super(name, desc);
    }
}
