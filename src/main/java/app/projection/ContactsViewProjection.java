/*
 * Builds, once at class load, the projection map for queries against the contacts view. It maps
 * each exposed column name to its SQL expression, taking _id from view_data.contact_id and
 * mimetype from view_data.mimetype. It then stores the exposed names as a sorted array.
 */
package app.projection;

import java.util.Arrays;

import com.android.providers.contacts.sec.ProjectionMap;

public abstract class ContactsViewProjection {
    public static final ProjectionMap projection;

    static {
        ProjectionMap projectionMap = new ProjectionMap();
        ProjectionMap.putColumn(projectionMap, "_id", "view_data.contact_id AS _id");
        ProjectionMap.putColumn(projectionMap, "display_name", "display_name");
        ProjectionMap.putColumn(projectionMap, "photo_uri", "photo_uri");
        ProjectionMap.putColumn(projectionMap, "data15", "data15");
        ProjectionMap.putColumn(projectionMap, "lookup", "lookup");
        ProjectionMap.putColumn(projectionMap, "mimetype", "view_data.mimetype AS mimetype");
        ProjectionMap.putColumn(projectionMap, "data1", "data1");
        ProjectionMap.putColumn(projectionMap, "is_private", "is_private");
        ProjectionMap.putColumn(projectionMap, "last_time_used", "last_time_used");
        // Sorted lexicographically by char code, so "_id" (underscore 0x5F) comes before every
        // lowercase name: _id, data1, data15, display_name, and so on.
        String[] columns = new String[projectionMap.size()];
        projectionMap.keySet().toArray(columns);
        Arrays.sort(columns);
        projectionMap.columns = columns;
        projection = projectionMap;
    }
}
