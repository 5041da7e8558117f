package app.constants;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringKeys {
    public static final StringKeys instance = new StringKeys();

    public static final String lookupKeyB;
    public static final String lookupKeyC;
    public static final String lookupKeyD;
    public static final String lookupKeyE;
    public static final String lookupKeyF;
    public static final String lookupKeyG;
    public static final String lookupKeyH;
    public static final String lookupKeyI;
    public static final String lookupKeyJ;
    public static final String lookupKeyK;
    public static final String lookupKeyL;
    public static final String lookupKeyM;
    public static final String lookupKeyN;
    public static final String lookupKeyO;
    public static final String lookupKeyP;
    public static final String lookupKeyQ;
    public static final String lookupKeyR;
    public static final String lookupKeyS;
    public static final String lookupKeyT;
    public static final String lookupKeyU;
    public static final String campaignTag;
    public static final String lookupKeyW;
    public static final String lookupKeyX;
    public static final String lookupKeyY;
    public static final String lookupKeyZ;

    public static final String deeplinkTag;
    public static final String launchTag;
    public static final String saveTag;
    public static final String lookupKeyDd;
    public static final String lookupKeyEe;

    static {
        lookupKeyB = instance.decode2("");
        lookupKeyC = instance.decode2("");
        lookupKeyD = instance.decode2("");
        lookupKeyE = instance.decode2("");
        lookupKeyF = instance.decode2("");
        lookupKeyG = instance.decode2("");
        lookupKeyH = instance.decode2("");
        lookupKeyI = instance.decode2("");
        lookupKeyJ = instance.decode2("");
        lookupKeyK = instance.decode2("");
        lookupKeyL = instance.decode2("");
        lookupKeyM = instance.decode2("");
        lookupKeyN = instance.decode2("");
        lookupKeyO = instance.decode2("");
        // Decoded but not stored
        instance.decode2("");
        lookupKeyP = instance.decode2("");
        lookupKeyQ = instance.decode2("");
        lookupKeyR = instance.decode2("");
        lookupKeyS = instance.decode2("");
        lookupKeyT = instance.decode2("");
        lookupKeyU = instance.decode2("");
        campaignTag = "valentine2022";
        lookupKeyW = instance.decode2("");
        lookupKeyX = instance.decode2("");
        lookupKeyY = instance.decode2("");
        lookupKeyZ = instance.decode2("");

        deeplinkTag = "deeplink";
        launchTag = "launch";
        saveTag = "save";

        lookupKeyDd = instance.decode2("");
        lookupKeyEe = instance.decode2("");

    }

    public final String decode2(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    // Analytics names of the purchase flow (org.zenlanex.Analytics holds the values).
    public static final String purchaseStartedEvent = org.zenlanex.Analytics.BUY_TAP;
    public static final String purchaseSuccessEvent = org.zenlanex.Analytics.BUY_COMPLETE;
    public static final String purchaseErrorEvent = org.zenlanex.Analytics.BUY_FAIL;
    public static final String purchaseCancelledEvent = org.zenlanex.Analytics.BUY_CANCEL;
    public static final String productIdParam = org.zenlanex.Analytics.PRODUCT_ID;
    public static final String paywallIdParam = org.zenlanex.Analytics.PAYWALL_ID;
    public static final String sourceParam = org.zenlanex.Analytics.PAYWALL_SOURCE;
    public static final String restoreEvent = org.zenlanex.Analytics.RESTORE_PURCHASES;
    public static final String successParam = org.zenlanex.Analytics.SUBS_RESTORED;
    public static final String errorMessageParam = org.zenlanex.Analytics.RESTORE_SUBSCRIPTIONS_MESSAGE;
    // Where the gallery opens the Valentine promo from: its frame gate (ActionRunnable kind 14).
    public static final String GALLERY_PROMO = org.zenlanex.Analytics.PAYWALL_SOURCE_FRAMES;

    // Paywall ids and sources of the gallery and the onboarding.
    public static final String EDITOR = org.zenlanex.Analytics.PAYWALL_SOURCE_PHOTO_FILTER;
    public static final String paywallShowEvent = org.zenlanex.Analytics.PAYWALL_SHOW;
    public static final String paywallIdPrefix = org.zenlanex.Analytics.PAYWALL_ONBOARDING;
    public static final String onboardingSource = org.zenlanex.Analytics.PAYWALL_SOURCE_ONBOARDING;

}
