package mapping;

import model.ClassDescriptor;
import names.ClassId;

public final class ClassIdMapper {
    /** Null for a local or anonymous class, which has no ClassId. */
    public static ClassId toClassId(ClassDescriptor descriptor) {
        String fqName = descriptor.fqName;
        if (fqName == null || fqName.isEmpty()) {
            return null;
        }
        int dot = fqName.lastIndexOf('.');
        return new ClassId(dot < 0 ? "" : fqName.substring(0, dot), fqName.substring(dot + 1));
    }
}
