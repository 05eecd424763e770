package loaders;

import java.util.Map;

import app.push4.WakeUpHelper;
import javatypes.JavaTypeParameter;
import typeimpl.ResolvedTypeImpl;
import types.ContainerInfo;

/**
 * Computes a lookup of a WakeUpHelper; kind 19 resolves a type parameter of the helper's owner,
 * indexed from the helper's offset.
 */
public final class TypeParamLoader {
    public final WakeUpHelper helper;
    public final int kind;

    public TypeParamLoader(WakeUpHelper helper, int kind) {
        this.helper = helper;
        this.kind = kind;
    }

    public Object load(JavaTypeParameter parameter) {
        Integer index = (Integer) ((Map) helper.counts).get(parameter);
        return index == null ? null : new ResolvedTypeImpl(parameter, helper.mode + index, (ContainerInfo) helper.pending);
    }
}
