/*
 * Singleton visibility named private, outside the public API, equal only to itself.
 */
package descriptor;

public final class PrivateVisibility extends DeclarationVisibility
{
    public static final PrivateVisibility INSTANCE = new PrivateVisibility();

    private PrivateVisibility()
    {
        super("private", false);
    }
}
