/*
 * Single-method interface for anything that can report whether it is enabled; LogNode extends it.
 */
package app.logging;

public interface Toggleable {
    boolean isEnabled();
}
