/*
 * Abstract single-argument callable whose toString prints the simple class name, '@', then
 * p1.t.d(this).
 */
package app.coroutines;

public abstract class DebugBase {
    public abstract Object apply(Object obj);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + p1.t.d(this);
    }
}
