package resolve;

import resolvers.ComponentHolder;
import resolvers.TypeResolver;

/**
 * A resolution scope: shared components and the enclosing scope's type-parameter resolver.
 */
public final class ResolverContext {
    public final ComponentHolder components;
    public final TypeResolver typeResolver;

    public ResolverContext(ComponentHolder components, TypeResolver typeResolver) {
        this.components = components;
        this.typeResolver = typeResolver;
    }
}
