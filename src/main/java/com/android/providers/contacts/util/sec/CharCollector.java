/*
 * Casts each received int to a char and appends it, as a one-character String, to the list passed
 * in.
 */
package com.android.providers.contacts.util.sec;

import java.util.List;
import java.util.function.IntConsumer;

public final class CharCollector implements IntConsumer {
    public final List chars;

    public CharCollector(List list) {
        this.chars = list;
    }

    @Override
    public final void accept(int i) {
        String valueOf = String.valueOf((char) i);
        this.chars.add(valueOf);
    }
}
