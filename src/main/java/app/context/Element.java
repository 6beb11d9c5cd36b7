/*
 * A context entry identified by the key returned from getKey.
 */
package app.context;

public interface Element extends CoroutineContext {

    CoroutineKey getKey();

}
