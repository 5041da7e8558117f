package app.presets

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import app.subscription.SubscriptionPresenter
import com.google.android.material.textview.MaterialTextView
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import org.zenlanex.subscriptions.view.SubscriptionsActivity
import org.zenlanex.subscriptions.view.buildSubscribeButtonSubtitle
import org.zenlanex.tools.openPrivacyPolicy
import org.zenlanex.tools.openTermsOfUse
import org.zenlanex.tools.toPx

/**
 * The paywall's content: a vertical contentView holding the header, the product rows, the period
 * tabs, the subscribe button and the footer links. Its readable twin is
 * org.zenlanex.subscriptions.view.SubscriptionsContent; the members keep the names the paywall's
 * callers use.
 */
abstract class SubscriptionLayout(activity: SubscriptionsActivity) {

    val inflater: LayoutInflater = LayoutInflater.from(activity)

    @JvmField
    val contentView: ViewGroup = LinearLayout(activity).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }

    /** The product rows now shown, in the order of the list they were built from. */
    @JvmField
    val subscriptionViews: MutableList<View> = arrayListOf()

    /**
     * Its children must be in Period ordinal order, as bindHeader and createTabs assume.
     */
    abstract val tabsView: ViewGroup
    abstract val subscribeButton: View

    /** Where in contentView the product rows go in. */
    abstract val viewsOffset: Int

    /**
     * Stays WEEKLY until bindHeader runs; getPeriodSuffix reads it.
     */
    var selectedPeriod: SubscriptionPresenter.Period = SubscriptionPresenter.Period.WEEKLY

    abstract fun createSubscriptionView(subscription: SubscriptionEntity, priceText: String): View

    /** Marks the tapped product row as the selected one. */
    abstract fun updateSelection(tappedView: View)

    abstract fun applyTabState(tabView: View, isEnabled: Boolean)

    /** Writes the prices of one product line into the period tabs. */
    abstract fun bindPrices(subscriptions: List<SubscriptionEntity>)

    /**
     * Records the period for the price suffix and marks its tab; the tabs must be in Period
     * ordinal order.
     */
    open fun bindHeader(defaultSubscription: SubscriptionEntity?, selectedPeriod: SubscriptionPresenter.Period) {
        this.selectedPeriod = selectedPeriod
        // With selectedPeriod at ordinal 1, only child 1 is marked enabled; every other tab is
        // marked off.
        for (i in 0 until tabsView.childCount) applyTabState(tabsView.getChildAt(i), i == selectedPeriod.ordinal)
    }

    /** The price suffix of the selected period, e.g. "week"; R.array.price_suffix is in Period order. */
    fun getPeriodSuffix(): String = contentView.resources.getStringArray(R.array.price_suffix)[selectedPeriod.ordinal]

    /**
     * Shows the chosen product on the subscribe button: child 0 is the price line, child 1 the
     * trial line, which shows only while the product's trial is unused.
     */
    fun showSelectedOption(subscription: SubscriptionEntity, periodSuffix: String) {
        val priceView = (subscribeButton as ViewGroup).getChildAt(0) as MaterialTextView
        val trialView = (subscribeButton as ViewGroup).getChildAt(1) as MaterialTextView
        // While the trial is unused, the price line is pinned 12 dp from the top above the trial
        // line. Otherwise the price is centred alone.
        if (!App.instance.passedTrials.contains(subscription.sku)) {
            (priceView.layoutParams as FrameLayout.LayoutParams).topMargin = 12.toPx()
            (priceView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            trialView.visibility = View.VISIBLE
            trialView.text = subscription.buildSubscribeButtonSubtitle(contentView.context, selectedPeriod, periodSuffix)
        } else {
            trialView.visibility = View.GONE
            (priceView.layoutParams as FrameLayout.LayoutParams).topMargin = 0
            (priceView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        }
        // Margin and gravity changes on the existing params apply only after a layout request.
        priceView.requestLayout()
    }

    /**
     * Inflates the period tabs and wires weekly, monthly and annual to the listener.
     */
    fun createTabs(layoutId: Int, listener: PeriodSelectionListener): ViewGroup {
        // attachToRoot is false: contentView only supplies the params type, and the caller adds
        // the tabs.
        return (inflater.inflate(layoutId, contentView, false) as ViewGroup).apply {
            // Indices 0, 1, 2 follow weekly, monthly and annual, the same order bindHeader uses.
            findViewById<View>(R.id.weekly).setOnClickListener(PeriodClickListener(listener, 0))
            findViewById<View>(R.id.monthly).setOnClickListener(PeriodClickListener(listener, 1))
            findViewById<View>(R.id.annual).setOnClickListener(PeriodClickListener(listener, 2))
        }
    }

    /** Adds the footer: a 16 dp gap, the privacy policy and terms of use links, a 40 dp gap. */
    fun initViews() {
        // Appends at the end, so the footer lands below everything added before this call.
        contentView.addView(Space(contentView.context).apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 16.toPx()) })
        addLink(R.string.subscriptions_privacy_policy) { openPrivacyPolicy(it) }
        addLink(R.string.subscriptions_terms_of_use) { openTermsOfUse(it) }
        contentView.addView(Space(contentView.context).apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 40.toPx()) })
    }

    private fun addLink(textId: Int, listener: View.OnClickListener) {
        // Inflated against contentView for its params, then added explicitly below.
        contentView.addView((inflater.inflate(R.layout.v_subscriptions_link_button, contentView, false) as TextView).apply {
            setText(textId)
            setOnClickListener(listener)
        })
    }
}
