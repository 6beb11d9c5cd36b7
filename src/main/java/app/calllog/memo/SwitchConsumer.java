/*
 * A Consumer whose action on each element is chosen by kind and applied to a target object, for
 * example collecting into a set, list or builder, or validating SQL tokens. The target's type must
 * match kind, because each case casts it without a check.
 */
package app.calllog.memo;

import kotlin.jvm.functions.Function1;
import app.profile.ProfileCacheDataModel;
import util.StringUtils;

import android.content.SharedPreferences;
import android.util.ArraySet;
import android.util.Pair;

import com.android.providers.contacts.util.sec.FilteredCursor;
import com.android.providers.contacts.util.sec.MatchPosition;
import com.samsung.contactsprovider.wrapper.ContactsActor;
import com.samsung.contactsprovider.wrapper.CountryDetectorWrapper;
import com.samsung.contactsprovider.wrapper.SQLiteTokenizerWrapper;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

public final class SwitchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public SwitchConsumer(int type, Object obj) {
        this.kind = type;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((Function1)this.target).invoke(obj);
                return;
            case 1:
                String str = (String) obj;
                ArraySet arraySet = (ArraySet)this.target;
                // Toggles membership: accepting "a" twice on an empty set leaves it empty, and
                // three times leaves {"a"}.
                if (arraySet.contains(str)) {
                    arraySet.remove(str);
                    return;
                }
                arraySet.add(str);
                return;
            case 2:
                ((FilteredCursor)this.target).visibleRows.add(Integer.valueOf(((MatchPosition)obj).row));
                return;
            case 3:
                ((StringBuilder)this.target).append((String)obj).append(",");
                return;
            case 4:
                ContactsActor.updateCountry((CountryDetectorWrapper)this.target, (Pair)obj);
                return;
            case 5:
                ((ArrayList)this.target).add((Path)obj);
                return;
            case 6:
                String str2 = (String) obj;
                // Only SQL keywords outside the reserved clause keywords are accepted
                if (SQLiteTokenizerWrapper.isKeyword(str2)) {
                    Set keywords = Set.of("UNION", "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "WINDOW", "VALUES", "ORDER", "LIMIT");
                    if (!keywords.contains(str2.toUpperCase(Locale.US))) {
                        return;
                    }
                }
                throw new IllegalArgumentException(StringUtils.concat("Invalid token ", str2));
            case 7:
                ((Function1)this.target).invoke(obj);
                return;
            default:
                // Writes the preference named by index 3 of profileKeys into element 0 of the
                // target array, or null when the preference is absent.
                SharedPreferences prefs = (SharedPreferences) obj;
                ((String[])this.target)[0] = prefs.getString((String) ProfileCacheDataModel.profileKeys.get(3), null);
                return;
        }
    }
}
