package com.android.providers.contacts.util.sec;

/** One SIM slot as the provider reports it: the display name of the SIM in it, or null. */
public final class SimSlotInfo {
    public final String name;

    public SimSlotInfo(String name) {
        this.name = name;
    }
}
