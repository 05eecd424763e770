package descriptors;

/**
 * A member reference by name and JVM descriptor.
 */
public abstract class ErrorResults {
    public final String name;
    public final String desc;

    protected ErrorResults(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }
}
