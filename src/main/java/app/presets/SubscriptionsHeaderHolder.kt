/*
 * Builds one of two paywall layouts, chosen by type, on top of SubscriptionLayout, and supplies
 * the views and hooks that the base class asks for. The init block inflates the header, period
 * tabs and subscribe button for the chosen layout and adds them to contentView. Layout b also
 * places the subscription views between the header and the tabs. The overrides then style
 * subscription rows, the selection highlight, tab states, the trial header and tab prices
 * differently for each layout. Each exposed view property returns the same backing field for any
 * type.
 */
package app.presets

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.zenlanex.subscriptions.view.buildPriceString
import org.zenlanex.tools.toPx as dpToPx
import app.purchase.SpacingItemDecoration
import org.zenlanex.subscriptions.entity.SubscriptionEntity
import app.subscription.SubscriptionPresenter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textview.MaterialTextView
import com.revenuecat.purchases.PackageType
import org.zenlanex.App
import org.zenlanex.R
import org.zenlanex.subscriptions.view.SubscriptionsActivity

class SubscriptionsHeaderHolder(activity: SubscriptionsActivity,
                                periodListener: PeriodSelectionListener,
                                subscribeListener: View.OnClickListener,
                                private val type: Int) : SubscriptionLayout(activity) {

    /**
     * The fields below have no initializer. Each is assigned in one branch of the init block, so
     * they must be set there before any getter is used.
     */
    private val offset: Int
    private val header: View
    private val tabs: ViewGroup
    private val button: View

    override val tabsView: ViewGroup
        get() = when (type) {
            0 -> tabs
            else -> tabs
        }

    override val subscribeButton: View
        get() = when (type) {
            0 -> button
            else -> button
        }

    val headerView : View
        get() = when (type) {
            0 -> header
            else -> header
        }

    override val viewsOffset: Int
        get() = when (type) {
            0 -> offset
            else -> offset
        }

    /**
     * Layout a colours the price, period and optional benefit text. Layout b fills in only the
     * title.
     */
    override fun createSubscriptionView(subscription: SubscriptionEntity, priceText: String): View {
        when (type) {
            0 -> {
                val itemView = inflater.inflate(R.layout.i_subscription_a, contentView, false)
                val titleView = itemView.findViewById<MaterialTextView>(R.id.title)
                val priceView = itemView.findViewById<MaterialTextView>(R.id.price)
                // Only products whose sku contains "presets_frames" get the benefit hint.
                val hintText = if (subscription.sku.contains("presets_frames")) itemView.context.getString(R.string.price_benefit) else null
                titleView.text = subscription.title
                val context = itemView.context
                val text = subscription.buildPriceString(priceText, hintText)
                val span = SpannableString(text)
                // price
                span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_dark)), 0, subscription.price.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // period
                span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_light)), subscription.price.length + 1,
                        text.length - (hintText?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (hintText != null) {
                    // benefit
                    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_orange)), text.length - hintText.length,
                            text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                priceView.text = span
                return itemView
            }
            else -> {
                val itemView = inflater.inflate(R.layout.i_subscription_b, contentView, false)
                val titleView = itemView.findViewById<TextView>(R.id.title)
                titleView.text = subscription.title
                return itemView
            }
        }
    }

    /**
     * Only the tapped row gets the selected drawables and every other row gets the unselected
     * ones. Exactly one row stays highlighted only when tappedView is one of subscriptionViews.
     */
    override fun updateSelection(tappedView: View) {
        when (type) {
            // Layout a expects every row to be a FrameLayout and marks the selection with the
            // foreground drawable.
            0 -> for (childView in subscriptionViews) {
                val selectedBackground = if (tappedView == childView) {
                    R.drawable.ic_subscription_a_foreground_selected
                } else {
                    R.drawable.ic_subscription_a_foreground
                }
                val view = childView as FrameLayout
                view.foreground = ContextCompat.getDrawable(view.context, selectedBackground)
            }
            else -> for (childView in subscriptionViews) {
                val titleView = childView.findViewById<TextView>(R.id.title)
                val checkMark = childView.findViewById<ImageView>(R.id.check_mark)
                val checkMarkId = if (tappedView == childView) {
                    R.drawable.ic_subscriptions_b_selected_checkmark
                } else {
                    R.drawable.ic_subscriptions_b_unselected_checkmark
                }
                val titleFontId = if (tappedView == childView) {
                    R.font.pt_mono_medium
                } else {
                    R.font.pt_mono
                }
                val backgroundId = if (tappedView == childView) {
                    R.drawable.ic_subscriptions_b_selected_bg
                } else {
                    R.drawable.ic_subscriptions_b_unselected_bg
                }
                titleView.typeface = ResourcesCompat.getFont(childView.context, titleFontId)
                checkMark.setImageResource(checkMarkId)
                val view = childView as FrameLayout
                view.background = ContextCompat.getDrawable(view.context, backgroundId)
            }
        }
    }

    /**
     * Only layout a adds the trial line and previews spacing on top of the base header binding.
     */
    override fun bindHeader(defaultSubscription: SubscriptionEntity?, selectedPeriod: SubscriptionPresenter.Period) {
        when (type) {
            0 -> {
                super.bindHeader(defaultSubscription, selectedPeriod)
                val trialView = headerView.findViewById<MaterialTextView>(R.id.trial_title)
                val previews = headerView.findViewById<RecyclerView>(R.id.previews)

                // The trial line shows whenever the default subscription's product id is not in
                // App's passedTrials.
                if (!App.instance().passedTrials.contains(defaultSubscription?.sku)) {
                    trialView.visibility = View.VISIBLE
                    val resources = trialView.context.resources
                    val days = selectedPeriod.durationDays
                    // The plural form and the number both come from the selected period's day
                    // count.
                    val trialTitle = resources.getQuantityString(R.plurals.subscriptions_free_trial_days_a, days, days)
                    trialView.text = "$trialTitle!"
                    (previews.layoutParams as FrameLayout.LayoutParams).topMargin = dpToPx(196)
                } else {
                    trialView.visibility = View.GONE
                    (previews.layoutParams as FrameLayout.LayoutParams).topMargin = dpToPx(176)
                }

                // A layout pass is requested so that the changed top margin takes effect.
                previews.requestLayout()
            }
            else -> super.bindHeader(defaultSubscription, selectedPeriod)
        }
    }

    override fun applyTabState(tabView: View, isEnabled: Boolean) {
        when (type) {
            0 -> {
                // Layout a expects the tab to be a MaterialTextView. An enabled tab gets a
                // drawable background and dark text, and a disabled one loses its background and
                // gets light text.
                val tab = tabView as MaterialTextView
                val textColorId = if (isEnabled) R.color.text_dark else R.color.text_light
                if (isEnabled) {
                    tab.setBackgroundResource(R.drawable.ic_selected_period_a_background)
                } else {
                    tab.background = null
                }
                tab.setTextColor(ContextCompat.getColor(tab.context, textColorId))
            }
            else -> {
                // Layout b colours the whole tab and every child. Each child is cast to TextView,
                // so a tab with any other child type throws.
                val tab = tabView as ViewGroup
                val backgroundColor = if (isEnabled) ContextCompat.getColor(tab.context, R.color.text_light) else Color.TRANSPARENT
                val textColor = if (isEnabled) Color.WHITE else ContextCompat.getColor(tab.context, R.color.text_light)
                tab.setBackgroundColor(backgroundColor)
                var i = 0
                val count = tab.childCount
                while (i < count) {
                    (tab.getChildAt(i) as TextView).setTextColor(textColor)
                    ++i
                }
            }
        }
    }

    /**
     * Layout a does not set prices on its tabs here.
     */
    override fun bindPrices(subscriptions: List<SubscriptionEntity>) {
        when (type) {
            0 -> return
            else -> {
                val weeklyTabView = tabsView.findViewById<FrameLayout>(R.id.weekly)
                // The first subscription whose package type matches is used. If none matches, the
                // tab's price text is set to null.
                val weeklySubscription = subscriptions.firstOrNull { it.pckg.packageType === PackageType.WEEKLY }
                (weeklyTabView.getChildAt(1) as TextView).text = weeklySubscription?.buildPriceString()

                val monthlyTabView = tabsView.findViewById<FrameLayout>(R.id.monthly)
                val monthlySubscription = subscriptions.firstOrNull { it.pckg.packageType === PackageType.MONTHLY }
                (monthlyTabView.getChildAt(1) as TextView).text = monthlySubscription?.buildPriceString()

                val yearlyTabView = tabsView.findViewById<FrameLayout>(R.id.annual)
                val yearlySubscription = subscriptions.firstOrNull { it.pckg.packageType === PackageType.ANNUAL }
                (yearlyTabView.getChildAt(1) as TextView).text = yearlySubscription?.buildPriceString()
            }
        }
    }
    
    init {
        // Any type other than 1 builds layout a. The rendering overrides above pick layout a only
        // for type 0.
        if (type != 1) {
            offset = 2
            header = inflater.inflate(R.layout.v_subscriptions_header_a, contentView, false)
            val previews = header.findViewById<RecyclerView>(R.id.previews)
            // Only layout a has the previews list, so only this branch sets its adapter and
            // spacing decoration.
            previews.adapter = PresetAdapter()
            previews.addItemDecoration(SpacingItemDecoration())
            tabs = createTabs(R.layout.v_periods_tabs_a, periodListener)
            button = inflater.inflate(R.layout.v_subscribe_button_a, contentView, false)
            button.setOnClickListener(subscribeListener)
            // Layout a adds, in order, the header, the tabs and the subscribe button. initViews()
            // runs only after they are in contentView.
            contentView.addView(headerView)
            contentView.addView(tabsView)
            contentView.addView(subscribeButton)
            initViews()
        } else {
            // In layout b the header is the only view added ahead of the subscription views, which
            // matches an offset of 1.
            offset = 1
            header = inflater.inflate(R.layout.v_subscriptions_header_b, contentView, false)
            tabs = createTabs(R.layout.v_periods_tabs_b, periodListener)
            button = inflater.inflate(R.layout.v_subscribe_button_b, contentView, false)
            button.setOnClickListener(subscribeListener)
            contentView.addView(headerView)
            for (subscriptionView in subscriptionViews) {
                contentView.addView(subscriptionView)
            }
            contentView.addView(tabsView)
            contentView.addView(subscribeButton)
            initViews()
        }
    }
}
