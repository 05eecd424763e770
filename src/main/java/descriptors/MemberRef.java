package descriptors;

/**
 * A member reference by name and JVM descriptor.
 */
public abstract class MemberRef {
    public final String name;
    public final String desc;

    protected MemberRef(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }
}
