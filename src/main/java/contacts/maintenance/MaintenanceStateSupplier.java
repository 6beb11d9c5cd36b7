/*
 * A no-argument function whose invoke builds a new MaintenanceModeController. The shared INSTANCE
 * backs the lazy contactsCount field.
 */
package contacts.maintenance;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class MaintenanceStateSupplier extends Lambda implements Function0 {
    public static final MaintenanceStateSupplier INSTANCE = new MaintenanceStateSupplier(0);

    public MaintenanceStateSupplier(int i) {
        super(i);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new MaintenanceModeController();
    }
}
