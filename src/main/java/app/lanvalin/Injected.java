package app.lanvalin;

/**
 * Each field yields what its provider's kind builds, whatever the field is named. mapLazy gives
 * UserProvider, fileSystemLazy the logging pipeline and tracerLazy LogContextEnricher.
 */
public abstract class Injected {
    public static final V0.e_2 tracerLazy = R0.d_2.G(ComponentProvider.formatterProvider);
    public static final V0.e_2 cacheLazy = R0.d_2.G(ComponentProvider.mapperProvider);
    public static final V0.e_2 mapLazy = R0.d_2.G(ComponentProvider.mapProvider);
    public static final V0.e_2 userDataSourceLazy = R0.d_2.G(ComponentProvider.dumpSnapshotProvider);
    public static final V0.e_2 formatterLazy = R0.d_2.G(ComponentProvider.cacheProvider);
    public static final V0.e_2 processNameLazy = R0.d_2.G(ComponentProvider.traceProvider);
    public static final V0.e_2 availabilityLazy = R0.d_2.G(ComponentProvider.availabilityProvider);
    public static final V0.e_2 fileSystemLazy = R0.d_2.G(ComponentProvider.dumpLogProvider);
}
