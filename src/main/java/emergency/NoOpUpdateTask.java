/*
 * Update task whose background step does nothing; EmergencyDataStore uses it when its preference
 * storage setup throws.
 */
package emergency;

public final class NoOpUpdateTask extends CallLogSyncTask {
    
    @Override
    public final void performBackgroundTask(Object param) {
        // intentionally empty — no-op task
    }
    
    public NoOpUpdateTask(String name) {
        super(name);
    }
}
