package org.zenlanex;

/**
 * Holder of the paywall's product SKUs. The owner hides their strings, so they stay blank here,
 * as StringKeys' lookup keys do.
 */
public final class J8sak19v {

    /**
     * Each method returns a constant literal and reads no state, so every instance gives the same
     * results.
     */
    public String nCAdKOXkGq() {
        return "";
    }

    public String wIHpqqpqaN() {
        return "";
    }

    public String BhjooUBRoU() {
        return "";
    }

    public String k8c3wunFQB() {
        return "";
    }

    public String d1JFMNFLhI() {
        return "";
    }

    public String gv8yeu6m3R() {
        return "";
    }

    public String vn1fuHnaAn() {
        return "";
    }

    public String IDHp1ZzpB1() {
        return "";
    }

    public String H6AmhIT2my() {
        return "";
    }
}
