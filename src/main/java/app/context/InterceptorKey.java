/*
 * The key ContextFolder uses to find and remove a ContinuationInterceptor in a context.
 */
package app.context;

public final class InterceptorKey implements CoroutineKey {
    public static final InterceptorKey INSTANCE = new InterceptorKey();
}
