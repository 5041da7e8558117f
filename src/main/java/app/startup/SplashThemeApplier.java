/*
 * Reads splash screen attributes from an activity's theme, then switches the activity to the theme
 * named by postSplashScreenTheme when one is set.
 */
package app.startup;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

import org.zenlanex.R;

public class SplashThemeApplier {

    public final Activity activity;

    public SplashThemeApplier(Activity activity) {
        this.activity = activity;
    }

    public void applySplashTheme() {
        // One TypedValue is reused for every lookup, so each resolveAttribute call overwrites what
        // the previous one stored.
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = this.activity.getTheme();
        theme.resolveAttribute(R.attr.windowSplashScreenBackground, outValue, true);
        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, outValue, true)) {
            theme.getDrawable(outValue.resourceId);
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, outValue, true);

        applyPostSplashTheme(theme, outValue);
    }

    public final void applyPostSplashTheme(Resources.Theme theme, TypedValue outValue) {
        // The return value is checked first because only a successful lookup makes outValue
        // describe this attribute. A resource id of 0 means no theme, and the activity then keeps
        // its current theme.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, outValue, true)) {
            int resourceId = outValue.resourceId;
            if (resourceId != 0) {
                this.activity.setTheme(resourceId);
            }
        }
    }

}
