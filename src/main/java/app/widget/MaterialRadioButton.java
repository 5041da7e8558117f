package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import org.zenlanex.R;

/**
 * A RadioButton that can tint its button with colors taken from the Material theme.
 */
public class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * Order matters: a ColorStateList uses the first set that matches, and colors[i] in
   * getMaterialThemeColorsTintList pairs with stateSets[i]. A negative id means that state must be
   * absent.
   */
  public static final int[][] stateSets =
      new int[][] {
          new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
          new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public ColorStateList materialThemeTintList;
  public boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(
        MaterialThemeOverlay.wrap(
            context,
            attrs,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs,
        R.attr.radioButtonStyle);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            R.styleable.MaterialRadioButton,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
    // A button tint from the attributes is applied here, so onAttachedToWindow later sees a
    // non-null tint and leaves it alone.
    if (a.hasValue(0)) {
      setButtonTintList(MaterialResources.getColorStateList(context, a, 0));
    }
    this.useMaterialThemeColors = a.getBoolean(1, false);

    // The TypedArray must be recycled only after the last read from it.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // The list is built once and cached, so theme colors resolved at first use stay in effect
    // afterwards.
    if (materialThemeTintList == null) {
      int colorControlActivated =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface =
          MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface =
          MaterialColors.getColor(this, R.attr.colorSurface);

      int[] colors = new int[stateSets.length];
      colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
      colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
      // The two disabled states use the same fraction whether checked or not.
      colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
      colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

      materialThemeTintList = new ColorStateList(stateSets, colors);
    }
    return materialThemeTintList;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Only apply an explicit theme if a user hasn't explicitly set a button tint
    if (useMaterialThemeColors && getButtonTintList() == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether tint colors should be deferred to the Material Component theme.
   *
   * <p>If set to true, this will automatically override the button tint with a color stateful
   * color list based on theme values.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false clears the button tint to null, which also drops any tint that was set
    // earlier.
    this.useMaterialThemeColors = useMaterialThemeColors;
    ColorStateList colorStateList =
        useMaterialThemeColors ? getMaterialThemeColorsTintList() : null;
    setButtonTintList(colorStateList);
  }
}
