package app.projection;

import java.util.Arrays;

import app.database.ProjectionMap;

public abstract class KidsProjection {
    public static final ProjectionMap projection;

    static {
        // All seven columns map to themselves unchanged.
        ProjectionMap projectionMap = new ProjectionMap();
        ProjectionMap.add(projectionMap, "_id", "_id");
        ProjectionMap.add(projectionMap, "kids_id", "kids_id");
        ProjectionMap.add(projectionMap, "contact_id", "contact_id");
        ProjectionMap.add(projectionMap, "favorite", "favorite");
        ProjectionMap.add(projectionMap, "screen_name", "screen_name");
        ProjectionMap.add(projectionMap, "number_data_id", "number_data_id");
        ProjectionMap.add(projectionMap, "photo_id", "photo_id");
        // The key names are copied into columns and sorted, so lookups see them in alphabetical
        // order, not insertion order.
        String[] columns = new String[projectionMap.size()];
        projectionMap.keySet().toArray(columns);
        Arrays.sort(columns);
        projectionMap.columns = columns;
        projection = projectionMap;
    }
}
