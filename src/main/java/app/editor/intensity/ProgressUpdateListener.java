package app.editor.intensity;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

/** Moves the onboarding progress bar with its animation and hides it once it reaches max. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ProgressBar bar;
    private final int max;

    public ProgressUpdateListener(ProgressBar bar, int max) {
        this.bar = bar;
        this.max = max;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or the cast throws.
        int value = (Integer) animation.getAnimatedValue();
        bar.setProgress(value);
        bar.invalidate();
        // Uses >= rather than ==, so a last frame past max still hides the bar.
        if (value >= max) {
            bar.setVisibility(View.GONE);
        }
    }
}
