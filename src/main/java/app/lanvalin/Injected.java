/*
 * Shared registry of lazily built singletons: each static field wraps one ComponentProvider
 * instance, and the builders read these same fields to get their dependencies. A component is
 * created on its field's first getValue and reused afterwards, so every reader of, say,
 * fileUtilsLazy sees one FileUtils.
 */
package app.lanvalin;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each field yields what its provider's kind builds. userDataSourceLazy gives UserDataSource,
 * loggerLazy the logging pipeline and contextEnricherLazy LogContextEnricher.
 */
public abstract class Injected {
    public static final Lazy contextEnricherLazy = LazyKt.lazy(ComponentProvider.contextEnricherProvider);
    public static final Lazy threadsLazy = LazyKt.lazy(ComponentProvider.threadsProvider);
    public static final Lazy userDataSourceLazy = LazyKt.lazy(ComponentProvider.userDataSourceProvider);
    public static final Lazy fileUtilsLazy = LazyKt.lazy(ComponentProvider.fileUtilsProvider);
    public static final Lazy snapshotDataSourceLazy = LazyKt.lazy(ComponentProvider.snapshotDataSourceProvider);
    public static final Lazy processNameLazy = LazyKt.lazy(ComponentProvider.processNameCacheProvider);
    public static final Lazy availabilityLazy = LazyKt.lazy(ComponentProvider.availabilityProvider);
    public static final Lazy loggerLazy = LazyKt.lazy(ComponentProvider.dumpLogProvider);
}
