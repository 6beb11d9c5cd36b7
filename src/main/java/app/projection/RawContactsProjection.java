/*
 * Builds, once at class load, a projection map of raw contact account columns, each mapped to
 * itself, plus their sorted names.
 */
package app.projection;

import java.util.Arrays;

import com.android.providers.contacts.sec.ProjectionMap;

public abstract class RawContactsProjection {
    public static final ProjectionMap projection;

    static {
        ProjectionMap projectionMap = new ProjectionMap();
        ProjectionMap.putColumn(projectionMap, "_id", "_id");
        ProjectionMap.putColumn(projectionMap, "account_name", "account_name");
        ProjectionMap.putColumn(projectionMap, "account_type", "account_type");
        ProjectionMap.putColumn(projectionMap, "data_set", "data_set");
        ProjectionMap.putColumn(projectionMap, "sec_supports_uploading", "sec_supports_uploading");
        // Resulting order: _id, account_name, account_type, data_set, sec_supports_uploading.
        String[] columns = new String[projectionMap.size()];
        projectionMap.keySet().toArray(columns);
        Arrays.sort(columns);
        projectionMap.columns = columns;
        projection = projectionMap;
    }
}
