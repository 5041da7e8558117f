/*
 * Builds a palette of PresetEffect entries and a states array of the same length, which
 * SelectionState uses to track the selection. The entries are listed first, then a block of five
 * is inserted into the middle. An entry's index in states therefore comes from its final position,
 * not from its first constructor argument. The states array is sized once, when the list holds 44
 * entries, and starts with every slot cleared.
 */
package app.palette;

import android.graphics.Color;

import app.effect.PresetEffect;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ExtendedPalette extends SelectionState {

    /**
     * This field points to the same list object as items, so a change made through either field
     * shows through getItems.
     */
    public final List<PresetEffect> visibleItems;
    public final List<PresetEffect> items;

    /**
     * The length is fixed at construction, so an entry added to the list afterwards gets no state
     * slot.
     */
    public final int[] states;

    public ExtendedPalette() {
        super();
        // This holds 39 entries before the insertion below. The first seven (ids 0, 33 and 1 to 5)
        // pass false as the last argument, and every later entry passes true.
        this.items = CollectionsKt.mutableListOf(
                 new PresetEffect(0, -1, Color.GRAY, false),

                 new PresetEffect(33, -1, Color.parseColor("#CD533E"), false),
                 new PresetEffect(1, Color.parseColor("#003933"), -1, false),
                 new PresetEffect(2, Color.parseColor("#DD0400"), -1, false),
                 new PresetEffect(3, Color.parseColor("#C08391"), -1, false),
                 new PresetEffect(4, Color.parseColor("#DADFEB"), -1, false),
                 new PresetEffect(5, Color.parseColor("#CD533E"), -1, false),
                 new PresetEffect(36, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(37, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(35, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(34, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(38, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(6, Color.parseColor("#CD533E"), -1, true),
                 new PresetEffect(7, Color.parseColor("#CD533E"), -1, true),
                 new PresetEffect(8, Color.parseColor("#CD533E"), -1, true),
                 new PresetEffect(9, Color.parseColor("#C08391"), -1, true),
                 new PresetEffect(10, Color.parseColor("#C08391"), -1, true),
                 new PresetEffect(11, Color.parseColor("#6DC3D4"), -1, true),
                 new PresetEffect(12, Color.parseColor("#99DEE9"), -1, true),
                 new PresetEffect(13, Color.parseColor("#9FB8C9"), -1, true),
                 new PresetEffect(14, Color.parseColor("#CDC0C9"), Color.GRAY, true),

                 new PresetEffect(15, Color.parseColor("#DADFEB"), -1, true),
                 new PresetEffect(16, Color.parseColor("#CD533E"), -1, true),
                 new PresetEffect(17, Color.parseColor("#C08391"), -1, true),
                 new PresetEffect(18, Color.parseColor("#003933"), -1, true),
                 new PresetEffect(19, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(20, Color.parseColor("#C08391"), -1, true),
                 new PresetEffect(21, Color.parseColor("#6DC3D4"), Color.GRAY, true),
                 new PresetEffect(22, Color.parseColor("#99DEE9"), Color.GRAY, true),
                 new PresetEffect(23, Color.parseColor("#9FB8C9"), Color.GRAY, true),
                 new PresetEffect(24, Color.parseColor("#C08391"), Color.GRAY, true),
                 new PresetEffect(25, Color.parseColor("#DADFEB"), -1, true),
                 new PresetEffect(26, Color.parseColor("#CD533E"), -1, true),
                 new PresetEffect(27, Color.parseColor("#003933"), -1, true),
                 new PresetEffect(28, Color.parseColor("#003933"), -1, true),
                 new PresetEffect(29, Color.parseColor("#003933"), -1, true),
                 new PresetEffect(30, Color.parseColor("#003933"), -1, true),
                 new PresetEffect(31, Color.parseColor("#DD0400"), -1, true),
                 new PresetEffect(32, Color.parseColor("#DD0400"), -1, true)
        );
        // Inserting at index 7 puts ids 39 to 43 right after id 5 and shifts the rest down by
        // five. For example, id 36 moves from index 7 to 12, and the list grows to 44 entries.
        items.addAll(7, CollectionsKt.mutableListOf(
                new PresetEffect(39, Color.parseColor("#eb6123"), Color.BLACK, true),
                new PresetEffect(40, Color.parseColor("#eb6123"), Color.BLACK, true),
                new PresetEffect(41, Color.parseColor("#eb6123"), Color.BLACK, true),
                new PresetEffect(42, Color.parseColor("#eb6123"), Color.BLACK, true),
                new PresetEffect(43, Color.parseColor("#eb6123"), Color.BLACK, true)));
                visibleItems = items;
        // The array is sized after the insertion so there is one slot per final entry, 44 in all.
        states = new int[visibleItems.size()];
        clear();
    }

    @Override
    public int[] getStates() {
        return states;
    }

    /**
     * Implements SelectionState's abstract getItems by returning the shared list itself, not a
     * copy.
     */
    public List<PresetEffect> getItems() {
        return visibleItems;
    }

}
