/*
 * Holds one shared LogFormatter, created when this class first initializes.
 */
package app.factory;

public abstract class DatabaseHolder {
    public static final LogFormatter instance;

    static {
        instance = new LogFormatter();
    }
}
