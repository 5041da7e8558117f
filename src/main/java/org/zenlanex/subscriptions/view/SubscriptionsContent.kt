/*
 * Abstract base for a vertical subscription screen built inside contentView: subclasses supply the
 * header, period tabs, subscribe button and per-subscription button views, while this class
 * inserts the buttons, wires their clicks and keeps the subscribe button's layout and trial
 * subtitle in step with the chosen subscription. setSubscriptions replaces earlier buttons at
 * viewsOffset, selectPeriod stores the period whose ordinal picks both the price suffix and the
 * highlighted tab, and setupFooter appends spacing and policy links. setupPeriods and
 * setupSubscribeButton inflate and wire views but leave adding them to the caller.
 */
package org.zenlanex.subscriptions.view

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
import com.google.android.material.textview.MaterialTextView
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import org.zenlanex.subscriptions.presenter.SubscriptionsPresenter
import org.zenlanex.tools.openPrivacyPolicy
import org.zenlanex.tools.openTermsOfUse
import org.zenlanex.tools.toPx

abstract class SubscriptionsContent(activity: SubscriptionsActivity) {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    abstract val header: View
    val contentView: ViewGroup = LinearLayout(activity).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
    }
    abstract val viewsOffset: Int
    abstract val periodsTabs: ViewGroup
    abstract val subscribeButton: View
    /**
     * Buttons inserted by setSubscriptions, in insertion order; clearSelectedSubscriptions removes
     * them from both this list and contentView.
     */
    val subscriptions: MutableList<View> = arrayListOf()
    /**
     * Its ordinal indexes the price_suffix array and the children of periodsTabs, so both must
     * follow the Period declaration order.
     */
    var selectedPeriod: SubscriptionsPresenter.Period = SubscriptionsPresenter.Period.WEEKLY

    private fun clearSelectedSubscriptions() {
        // Walks backward so removeAt(i) never shifts indexes still to be visited; each listener is
        // cleared before its view is detached.
        for (i in subscriptions.indices.reversed()) {
            subscriptions[i].apply {
                setOnClickListener(null)
                contentView.removeView(this)
            }
            subscriptions.removeAt(i)
        }
    }

    /**
     * Read on each call, so a period changed through selectPeriod shows up on the next click.
     */
    private fun getPeriodSuffix() = contentView.resources.getStringArray(R.array.price_suffix)[selectedPeriod.ordinal]

    private fun setupLinkButton(layoutID: Int, textID: Int, listener: View.OnClickListener) {
        contentView.addView(
            inflater.inflate(layoutID, contentView, false)
                .apply {
                    (this as TextView).setText(textID)
                    setOnClickListener(listener)
                }
        )
    }

    private fun updateSubscribeButton(subscriptionEntity: SubscriptionEntity, periodSuffix: String) {
        // The subscribe button must be a ViewGroup whose first two children are MaterialTextViews,
        // price first and trial subtitle second.
        val priceView = (subscribeButton as ViewGroup).getChildAt(0) as MaterialTextView
        val trialView = (subscribeButton as ViewGroup).getChildAt(1) as MaterialTextView

        // The trial subtitle is shown only while the trial of this subscription hasn't been used
        if (!App.instance.passedTrials.contains(subscriptionEntity.sku)) {
            (priceView.layoutParams as FrameLayout.LayoutParams).topMargin = 12.toPx()
            (priceView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)
            // With the trial shown, the price sits 12dp from the top above the subtitle; otherwise
            // the subtitle is gone and the price is centered alone.
            trialView.visibility = View.VISIBLE
            trialView.text = selectedPeriod?.let { subscriptionEntity.buildSubscribeButtonSubtitle(contentView.context, it, periodSuffix) }
        } else {
            trialView.visibility = View.GONE
            (priceView.layoutParams as FrameLayout.LayoutParams).topMargin = 0
            (priceView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        }

        // Margin and gravity were changed on the existing LayoutParams object, so a layout pass is
        // requested for them to take effect.
        priceView.requestLayout()
    }

    abstract fun inflateSubscriptionButton(subscription: SubscriptionEntity, suffix: String): View

    open fun setSubscriptions(
        subscriptions: List<SubscriptionEntity>,
        selectedSubscriptionIndex: Int,
        onSubscriptionSelected: (SubscriptionEntity) -> Unit
    ) {
        // An empty list leaves the current buttons and the subscribe button untouched.
        if (subscriptions.isEmpty()) return
        val periodSuffix = getPeriodSuffix()

        // Removes buttons from an earlier call before the new ones are inserted.
        clearSelectedSubscriptions()

        for (subscription in subscriptions) {
            inflateSubscriptionButton(subscription, periodSuffix)
                .apply {
                    setOnClickListener {
                        onSubscriptionSelected.invoke(subscription)
                        onSubscriptionButtonTapped(it)
                        // The suffix is read again at click time because the period may have
                        // changed after the buttons were built.
                        updateSubscribeButton(subscription, getPeriodSuffix())
                    }
                    // Every button is added at the same index, so later ones land above earlier
                    // ones: A, B, C appear on screen as C, B, A while the list stays A, B, C.
                    contentView.addView(this, viewsOffset)
                    this@SubscriptionsContent.subscriptions += this
                }
        }

        // selectedSubscriptionIndex must be valid for the incoming list; it picks the matching
        // inserted view and repeats a click's steps without user input.
        subscriptions[selectedSubscriptionIndex].let {
            onSubscriptionSelected.invoke(it)
            onSubscriptionButtonTapped(this@SubscriptionsContent.subscriptions[selectedSubscriptionIndex])
            updateSubscribeButton(it, periodSuffix)
        }
    }

    abstract fun onSubscriptionButtonTapped(tappedView: View)

    fun setupFooter() {
        // Appends a 16dp space, the privacy policy link, the terms link and a 40dp space; each
        // call appends another such set.
        contentView.addView(Space(contentView.context).apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 16.toPx()) })
        setupLinkButton(R.layout.v_subscriptions_link_button, R.string.subscriptions_privacy_policy) {
            it.openPrivacyPolicy()
        }
        setupLinkButton(R.layout.v_subscriptions_link_button, R.string.subscriptions_terms_of_use) {
            it.openTermsOfUse()
        }
        contentView.addView(Space(contentView.context).apply { layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 40.toPx()) })
    }

    abstract fun updatePeriodsPrices(subscriptions: List<SubscriptionEntity>)

    abstract fun setPeriodSelection(periodButton: View, selected: Boolean)

    open fun selectPeriod(selectedSubscription: SubscriptionEntity?, period: SubscriptionsPresenter.Period) {
        selectedPeriod = period
        // Highlights only the tab whose child index equals the period ordinal.
        for (i in 0 until periodsTabs.childCount) setPeriodSelection(periodsTabs.getChildAt(i), selected = i == period.ordinal)
    }

    fun setupPeriods(layoutID: Int, periodSelectionListener: OnPeriodSelectionListener): ViewGroup {
        return (inflater.inflate(layoutID, contentView, false) as ViewGroup)
            .apply {
                // The layout must contain views with the ids weekly, monthly and annual, or this
                // call throws on the missing view.
                findViewById<View>(R.id.weekly).setOnClickListener {
                    periodSelectionListener.onWeeklyPeriodSelected()
                }
                findViewById<View>(R.id.monthly).setOnClickListener {
                    periodSelectionListener.onMonthlyPeriodSelected()
                }
                findViewById<View>(R.id.annual).setOnClickListener {
                    periodSelectionListener.onAnnualPeriodSelected()
                }
            }
    }

    fun setupSubscribeButton(layoutID: Int, purchaseClickListener: View.OnClickListener): View {
        // Inflated against contentView only for layout params and not attached; callers add the
        // view themselves.
        return inflater.inflate(layoutID, contentView, false)
            .apply { setOnClickListener(purchaseClickListener) }
    }
}
