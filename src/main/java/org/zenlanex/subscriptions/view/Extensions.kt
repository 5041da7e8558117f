/*
 * Formats a subscription's price as plain text and as colored spannable text, and builds the
 * subscribe button subtitle from a trial-days plural followed by that price text. Both richer
 * builders call buildPriceString, so the span offsets in getSpannablePriceString match its output
 * exactly.
 */
package org.zenlanex.subscriptions.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import org.zenlanex.R
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import app.subscription.SubscriptionPresenter

fun SubscriptionEntity.buildPriceString(
    periodSuffix: String? = null,
    profit: String? = null): String {
    // Appends "/suffix" and then ", profit" only when each is non-null; for example, price
    // "$4.99", suffix "week" and profit "save 20%" give "$4.99/week, save 20%".
    return StringBuilder(price).also {
        if (periodSuffix != null) it.append("/").append(periodSuffix)
        if (profit != null) it.append(", ").append(profit)
    }.toString()
}

fun SubscriptionEntity.buildSubscribeButtonSubtitle(ctx: Context, selectedPeriod: SubscriptionPresenter.Period, periodSuffix: String) : String {
    // The period's durationDays is used both as the plural quantity and as the format argument.
    return ctx.resources.getQuantityString(R.plurals.subscriptions_free_trial_days_a, selectedPeriod.durationDays, selectedPeriod.durationDays) + ", " + buildPriceString(periodSuffix)
}

fun SubscriptionEntity.getSpannablePriceString(ctx: Context, periodSuffix: String, profit: String?): Spannable {
    val text = buildPriceString(periodSuffix, profit)
    val result: Spannable = SpannableString(text)
    result.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.text_dark)),
        0, price.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    // Covers from just after the "/" to where the profit starts; in the example above that is
    // indexes 6 to 12, "week, ". With no profit it runs to the end of the text.
    result.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.text_light)),
        price.length + 1, text.length - (profit?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    if (profit != null) result.setSpan(
        ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.accent_orange)),
        text.length - profit.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return result
}
