/*
 * Tracks one selection over a subclass's items through a matching int array, where -1 marks an
 * unselected slot and select stores 100. Every method reads or edits that array in place.
 */
package app.palette;

import app.effect.EffectItem;

import java.util.List;

public abstract class SelectionState {

    public abstract int[] getStates();

    public abstract List<? extends EffectItem> getItems();

    /**
     * Returns -1 when every slot is -1 or the array is empty.
     */
    public final int firstSelected() {
        int length = getStates().length;

        for(int i = 0; i < length; ++i) {
            if (getStates()[i] != -1) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns 100 when nothing is selected as well as after select(i), so only firstSelected can
     * tell those two cases apart.
     */
    public final int selectedValue() {
        int index = this.firstSelected();
        int value;
        if (index != -1) {
            value = this.getStates()[index];
        } else {
            value = 100;
        }

        return value;
    }

    public final void clear() {
        int length = getStates().length;
        for(int i = 0; i < length; ++i) {
            getStates()[i] = -1;
        }

    }

    /**
     * An index outside 0..length-1 matches no slot, so every slot is left at -1.
     */
    public final void select(int index) {
        int length = this.getStates().length;

        for(int i = 0; i < length; ++i) {
            this.getStates()[i] = i == index ? 100 : -1;
        }

    }

    /**
     * Throws on an empty array. For example, after select(0) it returns false, after select(3) it
     * returns true, and after clear() it returns false.
     */
    public final boolean hasPositiveState() {
        boolean found = false;
        if (this.getStates()[0] == 100) {
            return false;
        } else {
            int[] states = this.getStates();

            for (int state : states) {
                boolean positive = state > 0;
                if (positive) {
                    found = true;
                    break;
                }
            }

            return found;
        }
    }


}
