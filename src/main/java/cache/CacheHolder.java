package cache;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The provider's paginating cache (ContactsProvider.paginator): the last pages read, keyed by
 * keyOf(key) (the query's string). At most maxPages pages are kept; the least recently used page
 * goes first, and onEvict gets every page that leaves the cache (key, page).
 */
public final class CacheHolder {
    public final Context context;
    public final Function keyOf;
    public final BiConsumer onEvict;
    public final int maxPages;
    private final LinkedHashMap<Object, Object> pages = new LinkedHashMap<>(16, 0.75f, true);

    public CacheHolder(Context context, Function keyOf, BiConsumer onEvict, int maxPages) {
        this.context = context;
        this.keyOf = keyOf;
        this.onEvict = onEvict;
        this.maxPages = maxPages;
    }

    /** The page stored under the key, or null. */
    public synchronized Object get(Object key) {
        return this.pages.get(this.keyOf.apply(key));
    }

    /** Stores the page under the key, dropping the pages over maxPages. */
    public synchronized void put(Object key, Object page) {
        Object cacheKey = this.keyOf.apply(key);
        Object old = this.pages.put(cacheKey, page);
        if (old != null && old != page) {
            this.onEvict.accept(cacheKey, old);
        }
        Iterator<Map.Entry<Object, Object>> it = this.pages.entrySet().iterator();
        while (this.pages.size() > this.maxPages && it.hasNext()) {
            Map.Entry<Object, Object> eldest = it.next();
            it.remove();
            this.onEvict.accept(eldest.getKey(), eldest.getValue());
        }
    }

    /** Drops every page. */
    public synchronized void clear() {
        for (Map.Entry<Object, Object> entry : this.pages.entrySet()) {
            this.onEvict.accept(entry.getKey(), entry.getValue());
        }
        this.pages.clear();
    }
}
