package refs;

import descriptors.ErrorResults;

public final class MethodRef extends ErrorResults {
    public MethodRef(String name, String desc) {
        super(name, desc);
    }
}
