/*
 * Forwards each content change to the wrapped listener before the default handling. It is built
 * with a null Handler, so the callback runs on whatever thread delivers the change.
 */
package contacts.settings;

import android.database.ContentObserver;

import app.observer.ChangeListener;

public final class SettingsObserver extends ContentObserver {
    public final ChangeListener callback;

    public SettingsObserver(ChangeListener listener) {
        super(null);
        this.callback = listener;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        this.callback.onChange();
        super.onChange(z);
    }
}
