/*
 * Shows a slice of an int array as a list without copying it, so writes to the array show through;
 * the list cannot be changed through itself.
 */
package arrays;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A fixed-size List view of array[from, to).
 */
public final class IntArrayView extends AbstractList<Integer> implements RandomAccess {
    public final int[] array;
    public final int from;
    public final int to;

    public IntArrayView(int from, int to, int[] array) {
        this.array = array;
        this.from = from;
        this.to = to;
    }

    @Override
    public Integer get(int index) {
        // Bounds are checked against the slice, not the array: with from 2 and to 5, size is 3,
        // get(0) reads array[2] and get(3) throws.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        return array[from + index];
    }

    @Override
    public int size() {
        return to - from;
    }
}
