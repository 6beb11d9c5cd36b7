package request;

/** The retry policy of a policy request: one try more after a timeout of 2500 ms. */
public final class DefaultRetryPolicy {
    public final int timeoutMs = 2500;
    public final int maxRetries = 1;
}
