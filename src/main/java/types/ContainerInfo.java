package types;

/**
 * The declaration that owns resolved type parameters.
 */
public class ContainerInfo {
    public final String name;

    public ContainerInfo(String name) {
        this.name = name;
    }
}
