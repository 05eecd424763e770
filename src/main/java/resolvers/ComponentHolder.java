package resolvers;

import java.util.concurrent.ConcurrentHashMap;

import loaders.TypeParamLoader;
import memo.Resolver;

/**
 * Shared parts of a resolver context; cache makes memoized lookups.
 */
public final class ComponentHolder {
    public final Cache cache = new Cache();

    public static final class Cache {
        private static final Object NULL = new Object();

        /** A lookup that computes each key once, null results included. */
        public Resolver getOrCreate(TypeParamLoader loader) {
            ConcurrentHashMap<Object, Object> values = new ConcurrentHashMap<>();
            return parameter -> {
                Object value = values.computeIfAbsent(parameter, p -> {
                    Object v = loader.load(parameter);
                    return v == null ? NULL : v;
                });
                return value == NULL ? null : value;
            };
        }
    }
}
