/*
 * Immutable snapshot of billing state: the account-sharing flag, the purchaser-info listener,
 * purchase callbacks keyed by string, the product-change callback, the purchaser info last sent,
 * and two foreground flags. All fields are final, so a state change means building a new instance,
 * for example with copy, whose bit mask picks which fields carry over from the old one. equals,
 * hashCode and toString all cover the same seven fields.
 */
package app.billing;

import java.util.Map;
import java.util.Objects;

import g9.EmptyMaps;
import kotlin.jvm.internal.Intrinsics;
import u8.ProductChangeCallback;
import u8.PurchaseCallback;
import u8.PurchaserInfoListener;

public final class PurchasesState {
    public final Boolean allowSharingPlayStoreAccount;
    public final boolean appInBackground;
    public final boolean firstTimeInForeground;
    public final PurchaserInfo lastSentPurchaserInfo;
    public final ProductChangeCallback productChangeCallback;
    public final Map<String, PurchaseCallback> purchaseCallbacks;
    public final PurchaserInfoListener updatedPurchaserInfoListener;

    public PurchasesState() {
        // 127 sets every mask bit from 1 to 64, so a new state gets the shared empty callback map,
        // both flags true and null in the other four fields.
        this(null, null, null, null, null, false, false, 127);
    }

    public PurchasesState(Boolean bool, PurchaserInfoListener purchaserInfoListener, Map<String, ? extends PurchaseCallback> map, ProductChangeCallback productChangeCallback, PurchaserInfo purchaserInfo, boolean z, boolean z2) {
        // A null map is rejected here; a non-null one is kept as the same object, so later changes
        // to it show in this state, its equality and its hash.
        Intrinsics.checkNotNullParameter(map, "purchaseCallbacks");
        this.allowSharingPlayStoreAccount = bool;
        this.updatedPurchaserInfoListener = purchaserInfoListener;
        this.purchaseCallbacks = (Map<String, PurchaseCallback>) map;
        this.productChangeCallback = productChangeCallback;
        this.lastSentPurchaserInfo = purchaserInfo;
        this.appInBackground = z;
        this.firstTimeInForeground = z2;
    }

    public PurchasesState(Boolean bool, PurchaserInfoListener purchaserInfoListener, Map map, ProductChangeCallback productChangeCallback, PurchaserInfo purchaserInfo, boolean z, boolean z2, int i) {
        // Bit 4 of i selects the empty map, bit 32 forces appInBackground to true and bit 64 does
        // the same for firstTimeInForeground; with either flag bit clear, z or z2 is used instead.
        this(null, null, (i & 4) != 0 ? EmptyMaps.EMPTY : null, null, null, (i & 32) != 0 ? true : z, (i & 64) != 0 ? true : z2);
    }

    /**
     * Bits of i, from 1 to 64 in constructor-parameter order, mark which fields keep the value
     * from purchasesState. For a clear bit, the listener, map, purchaser info and both flags take
     * the matching argument. For example, i = 123 (every bit but 4) keeps all fields and swaps in
     * only the given map.
     */
    public static PurchasesState copy(PurchasesState purchasesState, Boolean bool, PurchaserInfoListener purchaserInfoListener, Map map, ProductChangeCallback productChangeCallback, PurchaserInfo purchaserInfo, boolean z, boolean z2, int i) {
        Boolean bool2 = (i & 1) != 0 ? purchasesState.allowSharingPlayStoreAccount : null;
        PurchaserInfoListener purchaserInfoListener2 = (i & 2) != 0 ? purchasesState.updatedPurchaserInfoListener : purchaserInfoListener;
        Map map2 = map;
        if ((i & 4) != 0) {
            map2 = purchasesState.purchaseCallbacks;
        }
        Map map3 = map2;
        ProductChangeCallback productChangeCallback2 = (i & 8) != 0 ? purchasesState.productChangeCallback : null;
        PurchaserInfo purchaserInfo2 = (i & 16) != 0 ? purchasesState.lastSentPurchaserInfo : purchaserInfo;
        boolean z3 = (i & 32) != 0 ? purchasesState.appInBackground : z;
        boolean z4 = (i & 64) != 0 ? purchasesState.firstTimeInForeground : z2;
        // With i = 0 no field of purchasesState has been read yet, so this is where a null source
        // is rejected; the next check rejects a null map when bit 4 is clear.
        Objects.requireNonNull(purchasesState);
        Intrinsics.checkNotNullParameter(map3, "purchaseCallbacks");
        return new PurchasesState(bool2, purchaserInfoListener2, map3, productChangeCallback2, purchaserInfo2, z3, z4);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PurchasesState) {
                PurchasesState purchasesState = (PurchasesState) obj;
                if (Intrinsics.areEqual(this.allowSharingPlayStoreAccount, purchasesState.allowSharingPlayStoreAccount) && Intrinsics.areEqual(this.updatedPurchaserInfoListener, purchasesState.updatedPurchaserInfoListener) && Intrinsics.areEqual(this.purchaseCallbacks, purchasesState.purchaseCallbacks) && Intrinsics.areEqual(this.productChangeCallback, purchasesState.productChangeCallback) && Intrinsics.areEqual(this.lastSentPurchaserInfo, purchasesState.lastSentPurchaserInfo) && this.appInBackground == purchasesState.appInBackground && this.firstTimeInForeground == purchasesState.firstTimeInForeground) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Starts from the sharing flag and, for each later field in equals order, multiplies by 31 and
     * adds that field's hash; nulls add 0, booleans add 1 or 0, and int overflow simply wraps.
     */
    public int hashCode() {
        Boolean bool = this.allowSharingPlayStoreAccount;
        int iHashCode = (bool != null ? bool.hashCode() : 0) * 31;
        PurchaserInfoListener purchaserInfoListener = this.updatedPurchaserInfoListener;
        int iHashCode2 = (iHashCode + (purchaserInfoListener != null ? purchaserInfoListener.hashCode() : 0)) * 31;
        Map<String, PurchaseCallback> map = this.purchaseCallbacks;
        int iHashCode3 = (iHashCode2 + (map != null ? map.hashCode() : 0)) * 31;
        ProductChangeCallback productChangeCallback = this.productChangeCallback;
        int iHashCode4 = (iHashCode3 + (productChangeCallback != null ? productChangeCallback.hashCode() : 0)) * 31;
        PurchaserInfo purchaserInfo = this.lastSentPurchaserInfo;
        int iHashCode5 = (iHashCode4 + (purchaserInfo != null ? purchaserInfo.hashCode() : 0)) * 31;
        boolean z = this.appInBackground;
        int i = z ? 1 : 0;
        int i2 = (iHashCode5 + i) * 31;
        boolean z2 = this.firstTimeInForeground;
        return i2 + (z2 ? 1 : 0);
    }

    public String toString() {
        StringBuilder sb = android.support.v4.media.b_2.a("PurchasesState(allowSharingPlayStoreAccount=");
        sb.append(this.allowSharingPlayStoreAccount);
        sb.append(", updatedPurchaserInfoListener=");
        sb.append(this.updatedPurchaserInfoListener);
        sb.append(", purchaseCallbacks=");
        sb.append(this.purchaseCallbacks);
        sb.append(", productChangeCallback=");
        sb.append(this.productChangeCallback);
        sb.append(", lastSentPurchaserInfo=");
        sb.append(this.lastSentPurchaserInfo);
        sb.append(", appInBackground=");
        sb.append(this.appInBackground);
        sb.append(", firstTimeInForeground=");
        sb.append(this.firstTimeInForeground);
        sb.append(")");
        return sb.toString();
    }
}
