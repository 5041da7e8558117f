// Stand-in for RevenueCat's PackageType, which no registry serves: the length of a package's period.
package com.revenuecat.purchases;

public enum PackageType {
    /**
     * Only three of the library's package types.
     */
    WEEKLY, MONTHLY, ANNUAL
}
