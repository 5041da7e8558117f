/*
 * The callbacks for choosing a weekly, monthly or annual period, one per PeriodClickListener
 * click.
 */
package app.presets;

public interface PeriodSelectionListener {
  void onWeeklySelected();
  void onMonthlySelected();
  void onAnnualSelected();
}
