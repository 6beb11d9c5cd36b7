/*
 * Builds, once at class load, a projection map in which every column maps to itself, and keeps its
 * names as a sorted array.
 */
package app.projection;

import java.util.Arrays;

import com.android.providers.contacts.sec.ProjectionMap;

public abstract class KidsProjection {
    public static final ProjectionMap projection;

    static {
        ProjectionMap projectionMap = new ProjectionMap();
        ProjectionMap.putColumn(projectionMap, "_id", "_id");
        ProjectionMap.putColumn(projectionMap, "kids_id", "kids_id");
        ProjectionMap.putColumn(projectionMap, "contact_id", "contact_id");
        ProjectionMap.putColumn(projectionMap, "favorite", "favorite");
        ProjectionMap.putColumn(projectionMap, "screen_name", "screen_name");
        ProjectionMap.putColumn(projectionMap, "number_data_id", "number_data_id");
        ProjectionMap.putColumn(projectionMap, "photo_id", "photo_id");
        // Resulting order: _id, contact_id, favorite, kids_id, number_data_id, photo_id,
        // screen_name.
        String[] columns = new String[projectionMap.size()];
        projectionMap.keySet().toArray(columns);
        Arrays.sort(columns);
        projectionMap.columns = columns;
        projection = projectionMap;
    }
}
