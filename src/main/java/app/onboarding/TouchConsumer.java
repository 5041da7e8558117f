package app.onboarding;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
  /**
   * Stateless, so one shared instance serves every progress bar.
   */
  public static final TouchConsumer INSTANCE = new TouchConsumer();

  // Consumes every touch so the user can't move the progress bar.
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
