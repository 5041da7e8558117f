package app.editor.intensity;

import android.animation.ValueAnimator;

import org.zenlanex.editor.view.intensity.IntensitySeekBar;

/**
 * Moves a slider by the animated offset from the progress it started at.
 */
public final class IntensityUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final IntensitySeekBar seekBar;
    public final int startProgress;

    public IntensityUpdateListener(IntensitySeekBar seekBar, int startProgress) {
        this.seekBar = seekBar;
        this.startProgress = startProgress;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is an offset, not a target: start 30 with -10 gives 20. It must be an
        // Integer, or the cast throws.
        seekBar.setProgress(startProgress + (Integer) animation.getAnimatedValue());
    }
}
