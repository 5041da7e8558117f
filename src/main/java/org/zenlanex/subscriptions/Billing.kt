package org.zenlanex.subscriptions

import app.purchase.BillingFlow

/** The billing facade under the name the Kotlin code uses: the one BillingFlow object. */
val Billing: BillingFlow get() = BillingFlow.INSTANCE
