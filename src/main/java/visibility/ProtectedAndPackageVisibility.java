/*
 * Defines the single protected-and-package declaration visibility, marked as public API, displayed
 * as protected with a marker and normalized to the shared normalized visibility. relationTo
 * returns 0 for an equal visibility, null for the incomparable visibility, 1 for private or
 * instance-private, and -1 otherwise.
 */
package visibility;

import kotlin.jvm.internal.Intrinsics;

import descriptor.DeclarationVisibility;
import descriptor.IncomparableVisibility;
import descriptor.InstancePrivateVisibility;
import descriptor.NormalizedVisibility;
import descriptor.PrivateVisibility;

public final class ProtectedAndPackageVisibility extends DeclarationVisibility
{
    public static final ProtectedAndPackageVisibility PROTECTED_AND_PACKAGE;

    static
    {
        PROTECTED_AND_PACKAGE = new ProtectedAndPackageVisibility("protected_and_package", true);
    }

    @Override
    public final Integer relationTo(DeclarationVisibility visibility)
    {
        Intrinsics.checkNotNullParameter(visibility, "visibility");

        // Equality goes through equals rather than identity, so whatever equality the base type
        // defines applies.
        if (equals(visibility))
        {
            return Integer.valueOf(0);
        }

        if (visibility == IncomparableVisibility.INSTANCE)
        {
            // null means the two cannot be ranked, so callers must check it before unboxing the
            // result.
            return null;
        }

        boolean isNarrower = visibility == PrivateVisibility.INSTANCE ||
                visibility == InstancePrivateVisibility.INSTANCE;

        if (isNarrower)
        {
            return Integer.valueOf(1);
        }

        return Integer.valueOf(-1);
    }

    @Override
    public final String getDisplayName()
    {
        return "protected/*protected and package*/";
    }

    @Override
    public final DeclarationVisibility normalize()
    {
        return NormalizedVisibility.INSTANCE;
    }

    public ProtectedAndPackageVisibility(String name, boolean isPublicApi)
    {
        super(name, isPublicApi);
    }
}
