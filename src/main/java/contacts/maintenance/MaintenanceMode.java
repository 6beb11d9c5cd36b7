/*
 * The two actions the maintenance task can run: save a snapshot of data, or clear it.
 */
package contacts.maintenance;

public enum MaintenanceMode {
    FILL_MAINTENANCE_MODE_DATA,
    WIPE_MAINTENANCE_MODE_DATA;

    MaintenanceMode() {
    }
}
