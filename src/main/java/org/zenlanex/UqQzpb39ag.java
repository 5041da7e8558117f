package org.zenlanex;

/**
 * Holder of offering ids the paywall loads. The owner hides their strings, so they stay blank
 * here, as StringKeys' lookup keys do.
 */
public final class UqQzpb39ag {

    /**
     * These are constant literals with no state, so any instance gives the same results.
     */
    public String afn17s() {
        return "";
    }

    public String hj1daq() {
        return "";
    }

    public String pzr24t() {
        return "";
    }
}
