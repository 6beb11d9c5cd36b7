/*
 * Lazy initializer for LogSettings that reads system property ro.product_ship and yields true only
 * for exactly "true"; an unset property reads as "none", giving false.
 */
package app.process;

import android.os.SemSystemProperties;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ShipBuildProperty extends Lambda implements Function0 {
    public static final ShipBuildProperty SHIP_BUILD = new ShipBuildProperty(0);

    public ShipBuildProperty(int i) {
        super(i);
    }

    @Override
    public final Object invoke() {
        return Intrinsics.areEqual("true", SemSystemProperties.get("ro.product_ship", "none"));
    }
}
