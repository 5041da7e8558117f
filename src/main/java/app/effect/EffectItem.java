/*
 * Base for effects that are identified by a category name and an index. Each effect's resource
 * base name is "<category>_<index>", for example "dust_3", and it is resolved at run time to
 * drawable and string ids through getIdentifier. getIdentifier returns 0 when no resource of that
 * name exists. Subclasses supply the category name and how the effect is applied to a view.
 */
package app.effect;

import android.net.Uri;
import android.view.View;

import org.zenlanex.App;

public abstract class EffectItem {
    public final int index;
    public final int color;
    public final int textColor;
    public final boolean isPremium;

    public EffectItem(int index, int color, int textColor, boolean isPremium) {
        this.index = index;
        this.color = color;
        this.textColor = textColor;
        this.isPremium = isPremium;
    }

    public final int getDrawableResId() {
        return App.getContext().getResources().getIdentifier(getResourceBaseName(), "drawable", App.getContext().getPackageName());
    }

    public final String getResourceBaseName() {
        return getCategoryName() + "_" + this.index;
    }

    public final int getTitleResId() {
        return App.getContext().getResources().getIdentifier(getResourceBaseName(), "string", App.getContext().getPackageName());
    }

    public abstract void apply(Uri uri, View view);

    public abstract String getCategoryName();
}
