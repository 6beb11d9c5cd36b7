package contacts.maintenance;

import runtime.LambdaBase;

import functions.DatabaseHolder;

/**
 * Factory for the lazy controller holder; each get() builds a new MaintenanceModeController.
 */
public final class MaintenanceStateSupplier extends LambdaBase implements DatabaseHolder {
    public static final MaintenanceStateSupplier INSTANCE = new MaintenanceStateSupplier(0);

    public MaintenanceStateSupplier(int i) {
        super(i);
    }

    @Override // functions.DatabaseHolder
    public final Object get() {
        return new MaintenanceModeController();
    }
}
