package emergency;

import android.content.ContentProvider;

/**
 * Base of the program's small content providers (the profile cache provider). Each subclass
 * answers the ContentProvider calls itself; the host gives it its context.
 */
public abstract class AbstractProvider extends ContentProvider {
}
