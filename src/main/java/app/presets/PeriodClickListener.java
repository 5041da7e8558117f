/*
 * A click listener that calls exactly one PeriodSelectionListener callback per click, picked by a
 * kind fixed at construction.
 */
package app.presets;

import android.view.View;

/**
 * Maps kind to a period callback: 0 weekly, 1 monthly, anything else annual.
 */
public final class PeriodClickListener implements View.OnClickListener {
  public final int kind;
  public final PeriodSelectionListener listener;

  public PeriodClickListener(PeriodSelectionListener listener, int kind) {
    this.kind = kind;
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    // Each branch returns right after its callback, so kind 2 or -1 both reach onAnnualSelected
    // only.
    switch (kind) {
      default:
      {
        listener.onAnnualSelected();
        return;
      }
      case 0:
      {
        listener.onWeeklySelected();
        return;
      }
      case 1:
      {
        listener.onMonthlySelected();
        return;
      }
    }
  }
}
