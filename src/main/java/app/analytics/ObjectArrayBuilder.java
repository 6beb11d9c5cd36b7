/*
 * Append-only string list over an Object array with copy-on-write sharing: add grows the array
 * when it is full, or clones it first while shared is set, and then stores the string at index
 * size.
 */
package app.analytics;

import java.util.Arrays;

public final class ObjectArrayBuilder {
    public Object elements;
    public int size;
    public boolean shared;

    public void add(String str) {
        int i = this.size + 1;
        Object[] objArr = (Object[]) this.elements;
        if (objArr.length < i) {
            int length = objArr.length;
            if (i < 0) {
                throw new AssertionError("cannot store more than MAX_VALUE elements");
            }
            // Grows by half plus one, e.g. length 4 becomes 7; if that is still too small, twice
            // the highest set bit of size is used instead.
            int i2 = length + (length >> 1) + 1;
            if (i2 < i) {
                i2 = Integer.highestOneBit(this.size) << 1;
            }
            if (i2 < 0) {
                i2 = Integer.MAX_VALUE;
            }
            this.elements = Arrays.copyOf(objArr, i2);
            this.shared = false;
        } else if (this.shared) {
            this.elements = objArr.clone();
            this.shared = false;
        }
        ((Object[]) this.elements)[this.size] = str;
        this.size++;
    }
}
