package app.lanvalin;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each field yields what its provider's kind builds, whatever the field is named. mapLazy gives
 * UserDataSource, fileSystemLazy the logging pipeline and tracerLazy LogContextEnricher.
 */
public abstract class Injected {
    public static final Lazy tracerLazy = LazyKt.lazy(ComponentProvider.formatterProvider);
    public static final Lazy cacheLazy = LazyKt.lazy(ComponentProvider.mapperProvider);
    public static final Lazy mapLazy = LazyKt.lazy(ComponentProvider.mapProvider);
    public static final Lazy userDataSourceLazy = LazyKt.lazy(ComponentProvider.dumpSnapshotProvider);
    public static final Lazy formatterLazy = LazyKt.lazy(ComponentProvider.cacheProvider);
    public static final Lazy processNameLazy = LazyKt.lazy(ComponentProvider.traceProvider);
    public static final Lazy availabilityLazy = LazyKt.lazy(ComponentProvider.availabilityProvider);
    public static final Lazy fileSystemLazy = LazyKt.lazy(ComponentProvider.dumpLogProvider);
}
