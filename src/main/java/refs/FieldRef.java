package refs;

import descriptors.ErrorResults;

public final class FieldRef extends ErrorResults {
    public FieldRef(String name, String desc) {
        super(name, desc);
    }
}
