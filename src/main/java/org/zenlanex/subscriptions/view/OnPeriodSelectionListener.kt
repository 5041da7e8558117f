/*
 * Callbacks for taps on the weekly, monthly and annual period tabs.
 */
package org.zenlanex.subscriptions.view

interface OnPeriodSelectionListener {
    fun onWeeklyPeriodSelected()
    fun onMonthlyPeriodSelected()
    fun onAnnualPeriodSelected()
}
