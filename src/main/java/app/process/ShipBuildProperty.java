package app.process;

import android.os.SemSystemProperties;

import i1.g;
import i1.h_2;

public final class ShipBuildProperty extends h_2 implements h1.a_2 {
    public static final ShipBuildProperty SHIP_BUILD = new ShipBuildProperty(0);

    /**
     * Reads ro.product_ship; when the property is unset, "none" is passed on in its place.
     */
    public ShipBuildProperty(int i) {
        super(i);
    }

    @Override // h1.a_2
    public final Object b() {
        return g.a("true", SemSystemProperties.get("ro.product_ship", "none"));
    }
}
