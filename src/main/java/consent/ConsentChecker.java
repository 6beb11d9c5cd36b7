package consent;

/** Tells whether the user agreed to send diagnostic and usage data. */
public interface ConsentChecker {
    boolean isAgreed();
}
