package app.constants;

public final class AttributeIds {
    // Styleable attribute resource ids
    public static final int[] attributeIds = {
            2130968670,
            2130969121,
            2130969352,
            2130969721,
    };
}
