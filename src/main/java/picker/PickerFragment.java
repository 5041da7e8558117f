package picker;

import androidx.fragment.app.Fragment;

import selection.PickerListener;

/** A list of choices that reports the first pick to its callback (ClickDispatcher mode 2). */
public class PickerFragment extends Fragment {
    /**
     * This field is public and is set from outside. The fragment takes no callback in a
     * constructor or setter.
     */
    public PickerListener callback;
}
