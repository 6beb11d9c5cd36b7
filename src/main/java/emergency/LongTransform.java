/*
 * Single-method interface that maps one long value to another.
 */
package emergency;

public interface LongTransform {
    long transform(long value);
}
