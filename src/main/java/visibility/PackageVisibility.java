/*
 * Defines the single package-level declaration visibility, not marked as public API, displayed as
 * public with a package marker and normalized to the shared normalized visibility. relationTo
 * ranks it against another visibility: 0 for itself, 1 when the other is private or
 * instance-private, and -1 for any other.
 */
package visibility;

import kotlin.jvm.internal.Intrinsics;

import descriptor.DeclarationVisibility;
import descriptor.InstancePrivateVisibility;
import descriptor.NormalizedVisibility;
import descriptor.PrivateVisibility;

public final class PackageVisibility extends DeclarationVisibility
{
    public static final PackageVisibility PACKAGE;

    static
    {
        PACKAGE = new PackageVisibility("package", false);
    }

    @Override
    public final Integer relationTo(DeclarationVisibility visibility)
    {
        Intrinsics.checkNotNullParameter(visibility, "visibility");

        if (this == visibility)
        {
            return Integer.valueOf(0);
        }

        // Unlike the protected-and-package variant, the incomparable visibility gets -1 here
        // rather than null.
        return visibility == PrivateVisibility.INSTANCE ||
           visibility == InstancePrivateVisibility.INSTANCE?
           Integer.valueOf(1):
           Integer.valueOf(-1);
    }

    @Override
    public final String getDisplayName()
    {
        return "public/*package*/";
    }

    @Override
    public final DeclarationVisibility normalize()
    {
        return NormalizedVisibility.INSTANCE;
    }

    public PackageVisibility(String name, boolean isPublicApi)
    {
        super(name, isPublicApi);
    }
}
