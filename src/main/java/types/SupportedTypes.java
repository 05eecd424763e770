package types;

import java.util.Arrays;
import java.util.List;

/**
 * Fully qualified names of the Kotlin classes the reflection helpers support.
 */
public final class SupportedTypes {
    public static final List<String> supportedClasses = Arrays.asList("kotlin.Unit", "kotlin.Pair",
            "kotlin.Triple", "kotlin.UInt", "kotlin.ULong", "kotlin.UShort", "kotlin.UByte", "kotlin.Result");
}
