/*
 * Builds the A-style subscription screen: a header holding a preview list and trial title, the
 * period tabs and a subscribe button are added to contentView in that order before setupFooter
 * runs. A tap on a subscription swaps the foreground of each subscription view. Choosing a period
 * shows or hides the trial title and moves the previews, depending on whether the selected SKU is
 * in App.instance.passedTrials. Tab prices are left untouched.
 */
package org.zenlanex.subscriptions.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.subscriptions.PreviewsItemDecoration
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import org.zenlanex.subscriptions.presenter.SubscriptionsPresenter
import org.zenlanex.tools.toPx

class SubscriptionsContentA(
    activity: SubscriptionsActivity,
    periodSelectionListener: OnPeriodSelectionListener,
    purchaseClickListener: View.OnClickListener
) : SubscriptionsContent(activity) {

    override val viewsOffset: Int = 2
    /**
     * Kotlin runs these initializers in declaration order before the init block, so all three
     * views exist by the time init adds them.
     */
    override val header: View = setupHeader()
    override val periodsTabs: ViewGroup = setupPeriods(R.layout.v_periods_tabs_a, periodSelectionListener)
    override val subscribeButton: View = setupSubscribeButton(R.layout.v_subscribe_button_a, purchaseClickListener)

    init {
        contentView.addView(header)
        contentView.addView(periodsTabs)
        contentView.addView(subscribeButton)

        setupFooter()
    }

    private fun setupHeader(): View {
        val header = inflater.inflate(R.layout.v_subscriptions_header_a, contentView, false)
        val previews = header.findViewById<RecyclerView>(R.id.previews)
        previews.adapter = PreviewsAdapter()
        previews.addItemDecoration(PreviewsItemDecoration())
        return header
    }

    override fun inflateSubscriptionButton(subscription: SubscriptionEntity, suffix: String): View {
        val view = inflater.inflate(R.layout.i_subscription_a, contentView, false)

        val title = view.findViewById<MaterialTextView>(R.id.title)
        val price = view.findViewById<MaterialTextView>(R.id.price)

        // Only subscriptions with hasProfit get the price_benefit text; all others pass null as
        // the discount string to getSpannablePriceString.
        val discountString = if (subscription.hasProfit) view.context.getString(R.string.price_benefit) else null

        title.text = subscription.title
        price.text = subscription.getSpannablePriceString(view.context, suffix, discountString)

        return view
    }

    override fun onSubscriptionButtonTapped(tappedView: View) {
        // Each view in subscriptions must be a FrameLayout, or the cast throws. The view equal to
        // tappedView gets the selected foreground and every other view is reset to the plain one.
        subscriptions.forEach {
            val newForeground = if (tappedView == it) {
                R.drawable.ic_subscription_a_foreground_selected
            } else {
                R.drawable.ic_subscription_a_foreground
            }
            val layout = it as FrameLayout
            layout.foreground = ContextCompat.getDrawable(layout.context, newForeground)
        }
    }

    override fun selectPeriod(selectedSubscription: SubscriptionEntity?, period: SubscriptionsPresenter.Period) {
        super.selectPeriod(selectedSubscription, period)

        val trialTitle = header.findViewById<MaterialTextView>(R.id.trial_title)
        val previews = header.findViewById<RecyclerView>(R.id.previews)

        val layoutParamsPreviews = previews.layoutParams as FrameLayout.LayoutParams

        // When the selected SKU's trial is already used, the title is hidden and the previews sit
        // at 176 converted with toPx. Otherwise the title is shown and the margin grows to 196 to
        // leave room for it.
        if (selectedSubscription?.sku in App.instance.passedTrials) {
            trialTitle.visibility = View.GONE
            layoutParamsPreviews.topMargin = 176.toPx()
        } else {
            trialTitle.visibility = View.VISIBLE
            // period.duration serves as both the plural quantity and the format argument. For a
            // duration of 7, the plural form for 7 is chosen and filled with 7, and "!" is then
            // appended.
            trialTitle.text = trialTitle.context
                .resources
                .getQuantityString(
                    R.plurals.subscriptions_free_trial_days_a,
                    period.duration,
                    period.duration
                ) + "!"
            layoutParamsPreviews.topMargin = 196.toPx()
        }

        // The layout params were changed in place, so requestLayout is needed for the new top
        // margin to take effect.
        previews.requestLayout()
    }

    override fun setPeriodSelection(periodButton: View, selected: Boolean) {
        // This smart cast requires every period button in this layout to be a MaterialTextView.
        periodButton as MaterialTextView
        val textColor = if (selected) R.color.text_dark else R.color.text_light

        if (selected) {
            periodButton.setBackgroundResource(R.drawable.ic_selected_period_a_background)
        } else {
            periodButton.background = null
        }

        periodButton.setTextColor(ContextCompat.getColor(periodButton.context, textColor))
    }

    override fun updatePeriodsPrices(subscriptions: List<SubscriptionEntity>) {
        // Nothing
    }

}
