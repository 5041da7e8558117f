/*
 * Wraps a RevenueCat Package as a subscription item for display, reading the product's SKU, title,
 * price and period and the package's type from it. Only the package is stored in a Parcel, so the
 * item can pass between Android components and its product details are read again from the package
 * once it is restored.
 */
package org.zenlanex.subscriptions.entity

import android.os.Parcel
import android.os.Parcelable
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType

class SubscriptionEntity(val pckg: Package): Parcelable {

    private val skuDetails = pckg.product

    /**
     * Reads back the Package that writeToParcel stored; the !! throws if the parcel holds null
     * there.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable(Package::class.java.classLoader)!!)

    fun getOffering() = pckg.offering

    val sku: String get() = skuDetails.sku

    fun getPeriod() = skuDetails.subscriptionPeriod

    fun isMonthly(): Boolean {
        return pckg.packageType == PackageType.MONTHLY
    }

    fun isAnnual(): Boolean {
        return pckg.packageType == PackageType.ANNUAL
    }

    fun isWeekly(): Boolean {
        return pckg.packageType == PackageType.WEEKLY
    }

    fun getPackageType() = pckg.packageType

    /**
     * Drops the " (ZENLANEX)" suffix from the store title before it is shown.
     */
    val title: String get() = skuDetails.title.replace(" (ZENLANEX)", "")

    val price: String get() = skuDetails.price

    /**
     * True for any SKU containing "presets_frames", which matches the three combined-tier SKUs,
     * including "presets_frames__video_annual" with its double underscore.
     */
    fun getHasProfit() = sku.contains("presets_frames")

    /**
     * Only the package is written, and skuDetails is taken from it again when the object is
     * rebuilt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(pckg, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubscriptionEntity> {
        override fun createFromParcel(parcel: Parcel): SubscriptionEntity {
            return SubscriptionEntity(parcel)
        }

        override fun newArray(size: Int): Array<SubscriptionEntity?> {
            return arrayOfNulls(size)
        }
    }

}
