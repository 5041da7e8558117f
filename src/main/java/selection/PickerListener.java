package selection;

/** Told which item of a picker list was picked. */
public interface PickerListener {
    /**
     * position is the picked item's index in the list.
     */
    void onItemPicked(int position);
}
