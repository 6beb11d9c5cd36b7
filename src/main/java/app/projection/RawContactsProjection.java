package app.projection;

import java.util.Arrays;

import app.database.ProjectionMap;

public abstract class RawContactsProjection {
    public static final ProjectionMap projection;

    static {
        ProjectionMap projectionMap = new ProjectionMap();
        ProjectionMap.add(projectionMap, "_id", "_id");
        ProjectionMap.add(projectionMap, "account_name", "account_name");
        ProjectionMap.add(projectionMap, "account_type", "account_type");
        ProjectionMap.add(projectionMap, "data_set", "data_set");
        ProjectionMap.add(projectionMap, "sec_supports_uploading", "sec_supports_uploading");
        String[] columns = new String[projectionMap.size()];
        projectionMap.keySet().toArray(columns);
        Arrays.sort(columns);
        projectionMap.columns = columns;
        projection = projectionMap;
    }
}
