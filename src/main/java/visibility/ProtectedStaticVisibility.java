/*
 * Defines the single protected-static declaration visibility, marked as public API, displayed as
 * protected with a static marker and normalized to the shared normalized visibility; relationTo is
 * not overridden, so ranking comes from the base type.
 */
package visibility;

import descriptor.DeclarationVisibility;
import descriptor.NormalizedVisibility;

public final class ProtectedStaticVisibility extends DeclarationVisibility
{
    public static final ProtectedStaticVisibility PROTECTED_STATIC;

    static
    {
        PROTECTED_STATIC = new ProtectedStaticVisibility("protected_static", true);
    }

    @Override
    public final String getDisplayName()
    {
        return "protected/*protected static*/";
    }

    @Override
    public final DeclarationVisibility normalize()
    {
        return NormalizedVisibility.INSTANCE;
    }

    public ProtectedStaticVisibility(String name, boolean isPublicApi)
    {
        super(name, isPublicApi);
    }
}
