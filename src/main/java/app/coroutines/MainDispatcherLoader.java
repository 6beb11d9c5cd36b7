/*
 * Builds the main-thread dispatcher once, in the static initializer. Factory candidates come from
 * a single-element q1.a_2 list wrapped through W0.p_2 and n1 helpers. The candidate whose a()
 * value is highest is chosen. A q1.d_2 is then built from q1.e_2.a over the Android main Looper.
 * Every failure surfaces during class initialization, so the first access to mainDispatcher
 * throws.
 */
package app.coroutines;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {
    public static final q1.d_2 mainDispatcher;

    static {
        int i = NameSearchFactory.index;
        Object best = null;
        String str = null;
        try {
            // A SecurityException while reading the property is ignored, leaving str null.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        Iterator factoryIterator;
        try {
            factoryIterator = Arrays.asList(new q1.a_2[]{new q1.a_2()}).iterator();
        } catch (Throwable th) {
            // Any failure while building the candidate list is rethrown as
            // ServiceConfigurationError, keeping the original as the cause.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        i1.g.e(factoryIterator, "<this>");
        W0.p_2 iteratorSource = new W0.p_2(3, factoryIterator);
        Iterator candidates = n1.c_2.X(new n1.a_2(iteratorSource)).iterator();
        // pick the factory with the highest load priority
        if (candidates.hasNext()) {
            best = candidates.next();
            if (candidates.hasNext()) {
                int defaultLoadPriority = ((q1.a_2) best).a();
                do {
                    Object candidate = candidates.next();
                    int priority = ((q1.a_2) candidate).a();
                    // The comparison is strict, so on equal priorities the earlier candidate is
                    // kept.
                    if (defaultLoadPriority < priority) {
                        best = candidate;
                        defaultLoadPriority = priority;
                    }
                } while (candidates.hasNext());
            }
        }
        q1.a_2 mainDispatcherFactory = (q1.a_2) best;
        // With no candidate at all, initialization fails with this message.
        if (mainDispatcherFactory == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        q1.d_2 dispatcher;
        try {
            mainDispatcherFactory.getClass();
            Looper mainLooper = Looper.getMainLooper();
            // Without a main looper no dispatcher can be built, so this throws instead.
            if (mainLooper == null) {
                throw new IllegalStateException("The main looper is not available");
            }
            dispatcher = new q1.d_2(q1.e_2.a(mainLooper));
        } catch (Throwable th) {
            mainDispatcherFactory.getClass();
            // Rethrows the original throwable unchanged.
            throw th;
        }
        mainDispatcher = dispatcher;
    }
}
