/*
 * Builds a fixed palette of sixteen DustEffect entries and a matching states array that
 * SelectionState uses to track which entry is selected. An entry's slot in states is set by its
 * place in the list, not by its first constructor argument: id 0 is at index 0, ids 11 to 15 are
 * at indexes 1 to 5, and ids 1 to 10 are at indexes 6 to 15.
 */
package app.palette;

import android.graphics.Color;

import app.effect.DustEffect;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class DefaultPalette extends SelectionState {

    public final List<DustEffect> items;
    public final int[] states;

    public DefaultPalette() {
        super();
        items = CollectionsKt.mutableListOf(
                new DustEffect(0, Color.parseColor("#DA3E3C"), -1, false),

                new DustEffect(11, Color.parseColor("#DA3E3C"), -1, false),
                new DustEffect(12, Color.parseColor("#DA3E3C"), -1, false),
                new DustEffect(13, Color.parseColor("#DA3E3C"), -1, false),
                new DustEffect(14, Color.parseColor("#DA3E3C"), -1, false),
                new DustEffect(15, Color.parseColor("#DA3E3C"), -1, false),

                new DustEffect(1, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(2, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(3, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(4, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(5, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(6, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(7, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(8, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(9, Color.parseColor("#e62c2f36"), -1, false),
                new DustEffect(10, Color.parseColor("#e62c2f36"), -1, false));

        // The array is sized from the list so each item gets one state slot. This must run before
        // clear(), which reads states through getStates() and would fail on a null array.
        this.states = new int[items.size()];
        this.clear();
    }

    @Override
    public int[] getStates(){
        return states;
    }

    @Override
    public List<DustEffect> getItems() {
        return items;
    }

}
