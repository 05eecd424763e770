/*
 * Singleton visibility named private_to_this, outside the public API, equal only to itself.
 */
package descriptor;

public final class InstancePrivateVisibility extends DeclarationVisibility
{
    public static final InstancePrivateVisibility INSTANCE = new InstancePrivateVisibility();

    private InstancePrivateVisibility()
    {
        super("private_to_this", false);
    }
}
