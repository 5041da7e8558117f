// Stand-in for RevenueCat's Package, which no registry serves: one store product of an offering,
// parcelable so it can travel in arguments and saved state.
package com.revenuecat.purchases;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.billingclient.api.SkuDetails;

public final class Package implements Parcelable {
    private final String identifier;
    private final PackageType packageType;
    private final SkuDetails product;
    private final String offering;

    public Package(String identifier, PackageType packageType, SkuDetails product, String offering) {
        this.identifier = identifier;
        this.packageType = packageType;
        this.product = product;
        this.offering = offering;
    }

    public PackageType getPackageType() { return packageType; }

    public SkuDetails getProduct() { return product; }

    /** The identifier of the offering this package belongs to. */
    public String getOffering() { return offering; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(packageType.name());
        out.writeString(product.getSku());
        out.writeString(product.getTitle());
        out.writeString(product.getPrice());
        out.writeString(product.getSubscriptionPeriod());
        out.writeString(offering);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            String identifier = in.readString();
            PackageType type = PackageType.valueOf(in.readString());
            // The product is rebuilt from just four strings; the library's SkuDetails also carries
            // values such as the price in micros and the currency code, which this stub neither
            // holds nor writes to the parcel.
            SkuDetails product = new SkuDetails(in.readString(), in.readString(), in.readString(), in.readString());
            return new Package(identifier, type, product, in.readString());
        }

        @Override
        public Package[] newArray(int size) { return new Package[size]; }
    };
}
