/*
 * Singleton visibility named incomparable, outside the public API, equal only to itself.
 */
package descriptor;

public final class IncomparableVisibility extends DeclarationVisibility
{
    public static final IncomparableVisibility INSTANCE = new IncomparableVisibility();

    private IncomparableVisibility()
    {
        super("incomparable", false);
    }
}
