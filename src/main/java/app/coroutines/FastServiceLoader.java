/*
 * Builds a fixed list of service providers once, when the class loads. It wraps a one-element
 * iterator holding a new DispatcherFactory and collects it into services through a sequence, and
 * any failure while creating the iterator is rethrown as ServiceConfigurationError.
 */
package app.coroutines;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import runtime.Intrinsics;

import sequences.SequenceBuilder;
import sequences.SequenceFromIterator;

import collections.IteratorWrapper;

import providers.DispatcherFactory;

public abstract class FastServiceLoader {
    public static final List services;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new DispatcherFactory[]{new DispatcherFactory()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        Intrinsics.checkNotNullParameter(it, "<this>");
        services = SequenceBuilder.toList(new SequenceFromIterator(new IteratorWrapper(3, it)));
    }
}
