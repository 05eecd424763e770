/*
 * Pins down how the package, protected-and-package and protected-static visibilities compare with
 * themselves and with other visibilities, how they print and what they normalize to. relationTo
 * gives 0 for the same object and 1, -1 or null otherwise. Display names put the exact meaning in
 * a comment after the keyword shown, and all three normalize to the single NormalizedVisibility
 * instance.
 */
package visibility;

import static org.junit.Assert.*;

import descriptor.IncomparableVisibility;
import descriptor.InstancePrivateVisibility;
import descriptor.NormalizedVisibility;
import descriptor.PrivateVisibility;
import org.junit.Test;

public class VisibilityTest {

    @Test
    public void javaVisibilitiesCompareDisplayAndNormalize() {
        PackageVisibility pkg = PackageVisibility.PACKAGE;
        assertEquals(Integer.valueOf(0), pkg.relationTo(pkg));
        assertEquals(Integer.valueOf(1), pkg.relationTo(InstancePrivateVisibility.INSTANCE));
        assertEquals(Integer.valueOf(-1), pkg.relationTo(NormalizedVisibility.INSTANCE));
        // Package visibility gives -1 against IncomparableVisibility, whereas
        // protected-and-package gives null for it.
        assertEquals(Integer.valueOf(-1), pkg.relationTo(IncomparableVisibility.INSTANCE));

        ProtectedAndPackageVisibility pp = ProtectedAndPackageVisibility.PROTECTED_AND_PACKAGE;
        assertEquals(Integer.valueOf(0), pp.relationTo(pp));
        assertNull(pp.relationTo(IncomparableVisibility.INSTANCE));
        assertEquals(Integer.valueOf(1), pp.relationTo(PrivateVisibility.INSTANCE));
        assertEquals(Integer.valueOf(-1), pp.relationTo(pkg));

        ProtectedStaticVisibility ps = ProtectedStaticVisibility.PROTECTED_STATIC;
        assertEquals(Integer.valueOf(0), ps.relationTo(ps));
        assertNull(ps.relationTo(PrivateVisibility.INSTANCE));

        assertEquals("public/*package*/", pkg.getDisplayName());
        assertEquals("protected/*protected and package*/", pp.getDisplayName());
        assertEquals("protected/*protected static*/", ps.getDisplayName());
        assertSame(NormalizedVisibility.INSTANCE, pkg.normalize());
        assertSame(NormalizedVisibility.INSTANCE, pp.normalize());
        assertSame(NormalizedVisibility.INSTANCE, ps.normalize());
    }
}
