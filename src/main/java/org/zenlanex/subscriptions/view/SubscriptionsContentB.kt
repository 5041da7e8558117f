/*
 * Builds the B-style subscription screen by placing the header, every subscription view, the
 * period tabs and the subscribe button into contentView in that order, then the footer. A tapped
 * subscription gets the selected checkmark, medium font and background, while the rest are reset.
 * Period tabs are ViewGroups whose TextView children are recolored on selection. The second child
 * of each tab shows the price of the first subscription matching that tab's period.
 */
package org.zenlanex.subscriptions.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import org.zenlanex.R
import org.zenlanex.subscriptions.entity.SubscriptionEntity

class SubscriptionsContentB(
    activity: SubscriptionsActivity,
    periodSelectionListener: OnPeriodSelectionListener,
    purchaseClickListener: View.OnClickListener
) : SubscriptionsContent(activity) {

    override val viewsOffset: Int = 1
    /**
     * The header needs only inflation here. It is inflated detached so that init can add it first.
     */
    override val header: View = inflater.inflate(R.layout.v_subscriptions_header_b, contentView, false)
    override val periodsTabs: ViewGroup = setupPeriods(R.layout.v_periods_tabs_b, periodSelectionListener)
    override val subscribeButton: View = setupSubscribeButton(R.layout.v_subscribe_button_b, purchaseClickListener)

    init {
        contentView.addView(header)
        // The order of the addView calls sets the screen order, so the subscriptions land between
        // the header and the tabs. The subscriptions list must already be filled when this init
        // runs.
        subscriptions.forEach {
            contentView.addView(it)
        }
        contentView.addView(periodsTabs)
        contentView.addView(subscribeButton)

        setupFooter()
    }

    override fun inflateSubscriptionButton(subscription: SubscriptionEntity, suffix: String): View {
        val view = inflater.inflate(R.layout.i_subscription_b, contentView, false)
        view.findViewById<TextView>(R.id.title).text = subscription.title
        return view
    }

    /**
     * All three resources are chosen by the same equality test, so one view ends up fully selected
     * and the others fully unselected. Each view must be a FrameLayout holding a title and a
     * check_mark.
     */
    override fun onSubscriptionButtonTapped(tappedView: View) {
        subscriptions.forEach {
            val title = it.findViewById<TextView>(R.id.title)
            val checkMark = it.findViewById<ImageView>(R.id.check_mark)

            val newCheckmark = if (tappedView == it) {
                R.drawable.ic_subscriptions_b_selected_checkmark
            } else {
                R.drawable.ic_subscriptions_b_unselected_checkmark
            }
            val newFont = if (tappedView == it) {
                R.font.pt_mono_medium
            } else {
                R.font.pt_mono
            }
            val newBackground = if (tappedView == it) {
                R.drawable.ic_subscriptions_b_selected_bg
            } else {
                R.drawable.ic_subscriptions_b_unselected_bg
            }

            title.typeface = ResourcesCompat.getFont(it.context, newFont)
            checkMark.setImageResource(newCheckmark)
            val layout = it as FrameLayout
            layout.background = ContextCompat.getDrawable(layout.context, newBackground)
        }
    }

    override fun setPeriodSelection(periodButton: View, selected: Boolean) {
        // Every child of a period button must be a TextView, or the cast in the loop below throws.
        periodButton as ViewGroup

        // A selected tab inverts text_light: that color becomes its background and its text turns
        // white. Unselected tabs have a transparent background and text_light text.
        val backgroundColor = if (selected) {
            ContextCompat.getColor(periodButton.context, R.color.text_light)
        } else {
            Color.TRANSPARENT
        }

        val textColor = if (selected) {
            Color.WHITE
        } else {
            ContextCompat.getColor(periodButton.context, R.color.text_light)
        }

        periodButton.setBackgroundColor(backgroundColor)
        for (i in 0 until periodButton.childCount) {
            val priceTextView = (periodButton.getChildAt(i) as TextView)
            priceTextView.setTextColor(textColor)
        }
    }

    /**
     * Each tab's price TextView is taken by position at child index 1, so the tab layouts must
     * keep that order. If no subscription matches a period, the price is null and the TextView
     * shows empty text. If several match, the first one in the list wins.
     */
    override fun updatePeriodsPrices(subscriptions: List<SubscriptionEntity>) {
        val weekly = periodsTabs.findViewById<FrameLayout>(R.id.weekly)
        val weeklyPrice = subscriptions.firstOrNull { it.isWeekly }?.buildPriceString()
        (weekly.getChildAt(1) as TextView).text = weeklyPrice

        val monthly = periodsTabs.findViewById<FrameLayout>(R.id.monthly)
        val monthlyPrice = subscriptions.firstOrNull { it.isMonthly }?.buildPriceString()
        (monthly.getChildAt(1) as TextView).text = monthlyPrice

        val annual = periodsTabs.findViewById<FrameLayout>(R.id.annual)
        val annualPrice = subscriptions.firstOrNull { it.isAnnual }?.buildPriceString()
        (annual.getChildAt(1) as TextView).text = annualPrice
    }
}
