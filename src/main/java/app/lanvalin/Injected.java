package app.lanvalin;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each field yields what its provider's kind builds. userDataSourceLazy gives UserDataSource,
 * loggerLazy the logging pipeline and contextEnricherLazy LogContextEnricher.
 */
public abstract class Injected {
    public static final Lazy contextEnricherLazy = LazyKt.lazy(ComponentProvider.formatterProvider);
    public static final Lazy threadsLazy = LazyKt.lazy(ComponentProvider.mapperProvider);
    public static final Lazy userDataSourceLazy = LazyKt.lazy(ComponentProvider.mapProvider);
    public static final Lazy fileUtilsLazy = LazyKt.lazy(ComponentProvider.dumpSnapshotProvider);
    public static final Lazy snapshotDataSourceLazy = LazyKt.lazy(ComponentProvider.cacheProvider);
    public static final Lazy processNameLazy = LazyKt.lazy(ComponentProvider.traceProvider);
    public static final Lazy availabilityLazy = LazyKt.lazy(ComponentProvider.availabilityProvider);
    public static final Lazy loggerLazy = LazyKt.lazy(ComponentProvider.dumpLogProvider);
}
