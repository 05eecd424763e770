/*
 * Singleton visibility named protected, counted as public API, equal only to itself.
 */
package descriptor;

public final class NormalizedVisibility extends DeclarationVisibility
{
    public static final NormalizedVisibility INSTANCE = new NormalizedVisibility();

    private NormalizedVisibility()
    {
        super("protected", true);
    }
}
