/*
 * A map from column alias to SQL expression that can only be filled through its Builder: put and
 * putAll throw, so entries go in through putInternal. build also stores the keys as they are at
 * that moment, sorted, in columns.
 */
package com.android.providers.contacts.sec;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ProjectionMap extends HashMap<String, String> {
    public String[] columns;

    public static class Builder {
        public final ProjectionMap map = new ProjectionMap();

        public Builder addColumn(String keyAlias) {
            ProjectionMap.putColumn(this.map, keyAlias, keyAlias);
            return this;
        }

        public Builder addAliasedColumn(String keyAlias, String value) {
            // For example, addAliasedColumn("n", "data1") stores "data1 AS n" under "n".
            ProjectionMap.putColumn(this.map, keyAlias, value + " AS " + keyAlias);
            return this;
        }

        public Builder addAll(HashMap<String, String> projection) {
            for (Map.Entry<String, String> entry : projection.entrySet()) {
                // Entries are copied as they are, and a key that is already present is
                // overwritten.
                ProjectionMap.putColumn(this.map, entry.getKey(), (String) entry.getValue());
            }
            return this;
        }

        public ProjectionMap build() {
            String[] columns = new String[this.map.size()];
            this.map.keySet().toArray(columns);
            // Sorted by String natural order, so columns lists the aliases alphabetically.
            Arrays.sort(columns);
            ProjectionMap.setColumns(this.map, columns);
            return this.map;
        }
    }

    public static void setColumns(ProjectionMap projectionMap, String[] columns) {
        projectionMap.columns = columns;
    }

    public static void putColumn(ProjectionMap projectionMap, String keyAlias, String qualifiedName) {
        projectionMap.putInternal(keyAlias, qualifiedName);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String put(String key, String value) {
        throw new UnsupportedOperationException();
    }

    public final void putInternal(String key, String value) {
        // super.put bypasses the throwing override below.
        super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        throw new UnsupportedOperationException();
    }
}
