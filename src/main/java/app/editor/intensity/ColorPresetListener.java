/*
 * Reacts to a change of the checked radio button by choosing one of six color channels, repainting
 * the hue, saturation and lightness slider backgrounds of the shared HSLIntensityView with that
 * channel's drawables, and moving its three seek bars to the values saved for that channel. All
 * state lives in the view: selectedColor records the channel, the hsl map holds one three-element
 * array per channel, and the background views and seek bars are its fields. Those fields must be
 * set before any check change arrives, or the uninitialized-property checks throw. The switch must
 * run before the map lookup, because the lookup is keyed by the selectedColor that the switch
 * writes.
 */
package app.editor.intensity;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import org.zenlanex.R;
import org.zenlanex.editor.view.intensity.HSLIntensityView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the HSL slider backgrounds to the chosen color channel and restores
 * the slider positions stored for that channel.
 */
public final class ColorPresetListener implements RadioGroup.OnCheckedChangeListener {
   /**
    * Every piece of state this listener reads or changes lives on this view, so nothing is kept
    * here between calls.
    */
   public final HSLIntensityView view;

   /**
    * Keeps only a reference to the view, so changes the view makes to its own fields are seen on
    * the next call.
    */
   public ColorPresetListener(HSLIntensityView view) {
      this.view = view;
   }

   /**
    * Runs once for each checked-id change reported by the RadioGroup. Each case follows the same
    * pattern for its channel: record the color, set the hue and saturation backgrounds, then fetch
    * the lightness drawable without applying it. The shared code after the switch then applies
    * that drawable and restores the sliders.
    */
   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      View background;
      Context context;
      android.graphics.drawable.Drawable drawable;
      switch(checkedId) {
          case R.id.blue:
              // Written before any background changes, so selectedColor already names the new
              // channel even if a later null check throws.
              this.view.selectedColor = R.color.blue;
              background = this.view.hueBackground;
              // Each null check throws instead of going on, so a check change that arrives before
              // the view has bound its child views fails here rather than with a
              // NullPointerException.
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              // Loaded through the view's own context, so the drawable resolves against that
              // context's resources and theme.
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_blue_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_blue_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              // Guards the lightnessBackground field; a failure here happens after the hue and
              // saturation backgrounds have already changed.
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_blue_lightness_progress_background);
              break;
          case R.id.green:
              this.view.selectedColor = R.color.green;
              background = this.view.hueBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_green_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_green_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_green_lightness_progress_background);
              break;
          case R.id.orange:
              this.view.selectedColor = R.color.orange;
              background = this.view.hueBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_orange_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_orange_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_orange_lightness_progress_background);
              break;
          case R.id.purple:
              this.view.selectedColor = R.color.purple;
              background = this.view.hueBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_purple_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_purple_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_purple_lightness_progress_background);
              break;
          case R.id.red:
              this.view.selectedColor = R.color.red;
              background = this.view.hueBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_red_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_red_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_red_lightness_progress_background);
              break;
          case R.id.yellow:
              this.view.selectedColor = R.color.yellow;
              background = this.view.hueBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("hueBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_yellow_hue_progress_background);
              background.setBackground(drawable);
              background = this.view.satBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("satBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_yellow_saturation_progress_background);
              background.setBackground(drawable);
              background = this.view.lightnessBackground;
              if (background == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("lumBackground");
              }

              context = this.view.getContext();
              drawable = ContextCompat.getDrawable(context, R.drawable.ic_yellow_lightness_progress_background);
              break;
          // Any other id ends the call before anything after the switch runs, including the -1 a
          // RadioGroup reports when its selection is cleared; selectedColor, the backgrounds and
          // the sliders are then left as they were.
          default:
              throw new RuntimeException("Unknown color selected!");
      }

      // Applies the lightness drawable for every case. The switch leaves background pointing at
      // lightnessBackground and drawable holding that color's drawable.
      background.setBackground(drawable);
      // Per-channel slider state, keyed by the color resource id stored in selectedColor; each
      // value is an array of hue, saturation and lightness, in that order.
      HashMap hslMap = this.view.hsl;
      if (hslMap == null) {
         Intrinsics.throwUninitializedPropertyAccessException("hsl");
      }

      // Keyed by the selectedColor the switch just wrote, so the values belong to the newly chosen
      // channel, not the previous one.
      float[] values = (float[]) hslMap.get(this.view.selectedColor);
      if (values == null) {
         // First visit of this channel: start every slider in the middle.
         values = new float[]{0.5F, 0.5F, 0.5F};
         hslMap = this.view.hsl;
         if (hslMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hsl");
         }

         // The default array itself is stored, so the next visit of this channel finds it and
         // skips this branch.
         hslMap.put(this.view.selectedColor, values);
      }

      // setProgress notifies any listener registered on a bar, with fromUser false, when the value
      // changes, so this restore can feed back into whatever the bars drive.
      SeekBar bar = this.view.hue;
      if (bar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("hue");
      }

      // Stored values are fractions; multiplying by 100 and casting to int truncates toward zero,
      // so 0.5 gives 50 and 0.237 gives 23.
      bar.setProgress((int)(values[0] * (float)100));
      bar = this.view.sat;
      if (bar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("sat");
      }

      // Index 1 feeds saturation; the first-visit default of 0.5 gives progress 50 here too.
      bar.setProgress((int)(values[1] * (float)100));
      bar = this.view.lum;
      if (bar == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lum");
      }

      // Index 2 feeds the lightness bar, the last of the three restores.
      bar.setProgress((int)(values[2] * (float)100));
   }
}
