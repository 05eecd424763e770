package comparators;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.push4.CommonUtils;

/**
 * Orders the field values of generated structs: lists and maps element by element, everything
 * else by its own compareTo.
 */
public final class ComparatorWrapper implements Comparator {
    public final int kind;

    public ComparatorWrapper(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        if (first == null || second == null) {
            return first == second ? 0 : (first == null ? -1 : 1);
        }
        if (first instanceof List && second instanceof List) {
            return CommonUtils.compareLists((List) first, (List) second);
        }
        if (first instanceof Map && second instanceof Map) {
            return CommonUtils.compareMaps((Map) first, (Map) second);
        }
        return ((Comparable) first).compareTo(second);
    }
}
