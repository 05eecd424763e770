package javatypes;

/**
 * A type parameter declared in Java source, by name.
 */
public class JavaTypeParameter {
    public final String name;

    public JavaTypeParameter(String name) {
        this.name = name;
    }
}
