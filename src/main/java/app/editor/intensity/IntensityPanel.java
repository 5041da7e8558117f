/*
 * Provides an abstract FrameLayout base for intensity panels that listens to seek bars and to
 * layout passes. A subclass inflates its children, calls prepare to bind the apply and reset
 * buttons and register for global layout callbacks, and only then attaches click listeners through
 * the two setters. Touch start and stop are ignored here, leaving progress changes and layout
 * handling to subclasses. Two pixel offsets converted from dp are exposed, and showValue updates a
 * value label without needless text changes.
 */
package app.editor.intensity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zenlanex.R;

import kotlin.jvm.internal.Intrinsics;
import app.image.ViewUtils;

public abstract class IntensityPanel extends FrameLayout
    implements SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Converted once at construction and fixed afterwards, unlike layoutOffset, which starts at 39
   * dp and can be replaced through setLayoutOffset.
   */
  public final int intensityValueOffset = ViewUtils.dpToPx(-2);

  public View applyChangesButton;
  public View resetChangesButton;

  public int layoutOffset = ViewUtils.dpToPx(39);

  public IntensityPanel(@NotNull Context context, @Nullable AttributeSet attr) {
    super(context, attr);
  }

  /** Looks up the apply/reset buttons and starts listening for layout passes. */
  public final void prepare() {
    // findViewById searches this panel's children, so the buttons must already be inflated; a
    // missing id gives null, and the check throws instead of storing it.
    View applyChangesButton = findViewById(R.id.applyChangesButton);
    Intrinsics.checkNotNullExpressionValue(
        applyChangesButton, "findViewById(R.id.applyChangesButton)");
    this.applyChangesButton = applyChangesButton;
    View resetChangesButton = findViewById(R.id.resetChangesButton);
    Intrinsics.checkNotNullExpressionValue(
        resetChangesButton, "findViewById(R.id.resetChangesButton)");
    this.resetChangesButton = resetChangesButton;
    this.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public void onStartTrackingTouch(@Nullable SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(@Nullable SeekBar seekBar) {
  }

  public int getIntensityValueOffset() {
    return this.intensityValueOffset;
  }

  public int getLayoutOffset() {
    return this.layoutOffset;
  }

  /**
   * Only valid after prepare. Before that the button field is null and this throws an
   * uninitialized-property error.
   */
  public final void setApplyListener(@NotNull OnClickListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    View button = this.applyChangesButton;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("applyChangesButton");
    }

    button.setOnClickListener(listener);
  }

  public void setLayoutOffset(int offset) {
    this.layoutOffset = offset;
  }

  /**
   * Like setApplyListener, this needs prepare to have run first.
   */
  public final void setResetListener(@NotNull View.OnClickListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    View button = this.resetChangesButton;
    if (button == null) {
      Intrinsics.throwUninitializedPropertyAccessException("resetChangesButton");
    }

    button.setOnClickListener(listener);
  }

  public interface OnIntensityChangedListener {
    void onValueChanged(int value);
  }

  /** Shows value in label, leaving it alone when it already does (a new text would lay the panel out again). */
  public static void showValue(@Nullable TextView label, int value) {
    String text = String.valueOf(value);
    // A null label is skipped; contentEquals compares characters, so a label already showing 42 is
    // not reset when value is 42.
    if (label != null && !text.contentEquals(label.getText())) label.setText(text);
  }
}
