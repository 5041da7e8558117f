/*
 * Drives the subscription paywall: it fetches RevenueCat offerings through Billing, keeps the
 * returned packages as SubscriptionEntity items in one pool, and reports to the
 * SubscriptionsActivity. loadSubscriptions has to fill that pool before selectPeriod and
 * selectSubscription can find anything, since both only filter it. selectPeriod sends the chosen
 * period's products to the view, selectSubscription records the user's choice and sends that
 * tier's prices, and makePurchase buys the recorded choice. Every call to the view goes through a
 * null check.
 */
package org.zenlanex.subscriptions.presenter

import com.revenuecat.purchases.Package
import org.zenlanex.App
import org.zenlanex.subscriptions.Billing
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import org.zenlanex.subscriptions.view.SubscriptionsActivity

class SubscriptionsPresenter(private var view: SubscriptionsActivity?) {

    companion object {

        /**
         * SKUs fall into three tiers (presets, video, combined), each with a weekly, monthly and
         * annual product; the arrays below group them by tier, and the get…Subscriptions functions
         * group them by period.
         */
        const val SUBSCRIPTION_WEEKLY = "presets_subscription_weekly"
        const val SUBSCRIPTION_MONTHLY = "presets_subscription_monthly"
        const val SUBSCRIPTION_YEARLY = "presets_subscription_yearly"

        const val SUBSCRIPTION_WEEKLY_VIDEO = "presets_subscription_weekly_video"
        const val SUBSCRIPTION_MONTHLY_VIDEO= "presets_subscription_monthly_video"
        const val SUBSCRIPTION_YEARLY_VIDEO = "presets_subscription_annual_video"

        const val SUBSCRIPTION_WEEKLY_ALL = "presets_frames_video_weekly"
        const val SUBSCRIPTION_MONTHLY_ALL = "presets_frames_video_monthly"
        const val SUBSCRIPTION_YEARLY_ALL = "presets_frames__video_annual"

        const val SUBSCRIPTION_NEW_YEAR_OFFER = "subscription_new_year_offer"
    }

    /**
     * Stops a second purchase from starting while one runs; only the last callback passed to
     * Billing.makePurchase sets it back to false.
     */
    private var subscriptionInProgress = false

    private var selectedSubscription: SubscriptionEntity? = null

    private val presetsAndFrames = arrayOf(SUBSCRIPTION_MONTHLY, SUBSCRIPTION_WEEKLY, SUBSCRIPTION_YEARLY)
    private val videoPresets = arrayOf(SUBSCRIPTION_MONTHLY_VIDEO, SUBSCRIPTION_WEEKLY_VIDEO, SUBSCRIPTION_YEARLY_VIDEO)
    private val presetsAndFramesAndVideo = arrayOf(SUBSCRIPTION_MONTHLY_ALL, SUBSCRIPTION_WEEKLY_ALL, SUBSCRIPTION_YEARLY_ALL)

    private val allSubscriptions = mutableSetOf<SubscriptionEntity>()
    /**
     * Period reported to the view after each load, until selectPeriod changes it.
     */
    private var period = Period.WEEKLY

    enum class Period(val duration: Int) {
        WEEKLY(3), MONTHLY(7), ANNUAL(7)
    }

    /**
     * Returns at most one monthly product per tier, ordered presets, video, combined, and skips
     * tiers that were not loaded; with only the video offering loaded, the list has one entry.
     */
    private fun getMonthlySubscriptions() = listOfNotNull(
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_MONTHLY },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_MONTHLY_VIDEO },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_MONTHLY_ALL })

    private fun getWeeklySubscriptions() = listOfNotNull(
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_WEEKLY },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_WEEKLY_VIDEO },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_WEEKLY_ALL })


    private fun getAnnualSubscriptions() = listOfNotNull(
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_YEARLY },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_YEARLY_VIDEO },
        allSubscriptions.firstOrNull { it.getSku() == SUBSCRIPTION_YEARLY_ALL })

    /**
     * Adds to the pool rather than replacing it, so the two requests in loadSubscriptions merge
     * their results; the selection passed to the view stays null until selectSubscription runs.
     */
    private fun onGetSkuDetails(packages: List<Package>) {
        allSubscriptions.addAll(packages.map { SubscriptionEntity(it) })
        view?.onPeriodSelected(selectedSubscription, period)
    }

    fun loadSubscriptions(source: String) {
        //2 uses of 1 offer
        when (source) {
            "frames", "photo_filter" -> {
                Billing.getOffers(
                    listOf("filters_offering"),
                    this::onGetSkuDetails,
                    {view?.showSubscriptionsError()})
            }
            "video_filter" -> {
                Billing.getOffers(
                    listOf("video_offering"),
                    this::onGetSkuDetails,
                    {view?.showSubscriptionsError()})
            }
        }

        // The combined offering is also requested whenever the user has neither a photo nor a
        // video subscription, whatever the source; for any other source this is the only request.
        if (!App.instance.isUserSubscribedToPhoto() && !App.instance.isUserSubscribedToVideo())
            Billing.getOffers(
                listOf("filters+videos"),
                this::onGetSkuDetails,
                {view?.showSubscriptionsError()})
    }

    fun makePurchase(paywallId: String, source: String) {
        if (subscriptionInProgress) return
        subscriptionInProgress = true

        // Local copies let the compiler smart-cast the mutable properties after the null check.
        val view = view
        val selectedSubscription = selectedSubscription

        if (view != null && selectedSubscription != null) {
            Billing.makePurchase(view,
                selectedSubscription.pckg,
                paywallId,
                source,
                {
                    // Reads the property, not the local copy, so the view is looked up again when
                    // the callback fires.
                    this.view?.onPurchase()
                },
                { subscriptionInProgress = false })
        }
    }

    fun selectPeriod(period: Period) {
        this.period = period

        val subscriptions: List<SubscriptionEntity> = when(period) {
            Period.WEEKLY -> getWeeklySubscriptions()
            Period.MONTHLY -> getMonthlySubscriptions()
            Period.ANNUAL -> getAnnualSubscriptions()
        }

        val selected = selectedSubscription

        view?.onPeriodSelected(selected, period)
        // The index is the position of the entry sharing the selected item's offering, or 0 when
        // nothing is selected yet.
        view?.selectSubscriptions(subscriptions, selected?.let {
            subscriptions.indexOfFirst { it.getOffering() == selected.getOffering() }
        } ?: 0)
    }

    fun selectSubscription(subscriptionEntity: SubscriptionEntity) {
        selectedSubscription = subscriptionEntity

        // Narrows the pool to the chosen SKU's tier so the view can show that tier's price for
        // each period; a SKU outside all three tiers throws IllegalArgumentException.
        val subscriptions = when {
            presetsAndFrames.contains(subscriptionEntity.getSku()) -> allSubscriptions.filter { presetsAndFrames.contains(it.getSku()) }
            videoPresets.contains(subscriptionEntity.getSku()) -> allSubscriptions.filter { videoPresets.contains(it.getSku()) }
            presetsAndFramesAndVideo.contains(subscriptionEntity.getSku()) -> allSubscriptions.filter { presetsAndFramesAndVideo.contains(it.getSku()) }
            else -> throw IllegalArgumentException()
        }

        view?.updatePeriodsPrices(subscriptions)
    }
}
