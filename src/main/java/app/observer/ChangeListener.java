package app.observer;

/**
 * Called when an observed setting has changed; the listener rereads the setting itself.
 */
public interface ChangeListener {
    void onChange();
}
