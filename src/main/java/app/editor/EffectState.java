/*
 * Holds the editor's adjustment settings: a fixed menu of items, one int slider value per
 * adjustment index, and a three-float entry per colour resource id, each starting at 0.5.
 * getApplicableSettings measures values against the baselines set by resetValues, and
 * transformIntensity converts one stored value into the number its filter uses.
 */
package app.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zenlanex.R;

public final class EffectState {
    public static final SettingsItem[] SETTINGS_ITEMS = {
            new SettingsItem(0, R.string.exposure, R.drawable.ic_brightness),
            new SettingsItem(1, R.string.contrast, R.drawable.ic_contrast),
            new SettingsItem(3, R.string.shadows, R.drawable.ic_shadows),
            new SettingsItem(2, R.string.highlights, R.drawable.ic_highlights),
            new SettingsItem(5, R.string.saturation, R.drawable.ic_saturation),
            new SettingsItem(4, R.string.grain, R.drawable.ic_grain),
            new SettingsItem(6, R.string.white_balance, R.drawable.ic_temperature),
            new SettingsItem(8, R.string.correction, R.drawable.ic_crop),
            new SettingsItem(10, R.string.hsl, R.drawable.ic_hsl),
            new SettingsItem(11, R.string.reset, R.drawable.ic_reset)
    };
    public int[] values;
    public HashMap<Integer, float[]> colorMap;

    public EffectState() {
        // Ten items plus one give slots 0 to 10; resetValues fills the nonzero baselines, since
        // the new array holds only zeros.
        values = new int[SETTINGS_ITEMS.length + 1];
        colorMap = new HashMap<>();

        resetValues();

        colorMap.put(R.color.red, new float[]{0.5f, 0.5f, 0.5f});
        colorMap.put(R.color.orange, new float[]{0.5f, 0.5f, 0.5f});
        colorMap.put(R.color.yellow, new float[]{0.5f, 0.5f, 0.5f});
        colorMap.put(R.color.green, new float[]{0.5f, 0.5f, 0.5f});
        colorMap.put(R.color.blue, new float[]{0.5f, 0.5f, 0.5f});
        colorMap.put(R.color.purple, new float[]{0.5f, 0.5f, 0.5f});
    }

    /**
     * Null values are skipped and other arrays are kept as the same objects. Passing colorMap
     * itself leaves it empty, as it is cleared before being read.
     */
    public final void replaceColors(Map<Integer, float[]> map) {
        colorMap.clear();
        for (int colorId : map.keySet()) {
            float[] hsl = map.get(colorId);
            if (hsl != null) {
                colorMap.put(colorId, hsl);
            }
        }
    }

    /**
     * An index counts as changed when it differs from its value in resetValues, so both must be
     * kept in step. Index 7 (tint) counts toward white balance (6); indices 8 to 10 are never
     * reported.
     */
    public final List<Integer> getApplicableSettings() {
        List<Integer> changedIds = new ArrayList<>();

        // For example, with only values[0] at 70 the result is [0]; with only values[7] at 60 it
        // is [6].
        if (values[0] != 50) changedIds.add(0);
        if (values[1] != 50) changedIds.add(1);
        if (values[2] != 0) changedIds.add(2);
        if (values[3] != 0) changedIds.add(3);
        if (values[5] != 50) changedIds.add(5);
        if (values[4] != 0) changedIds.add(4);
        // White balance (6) takes both temperature and tint.
        if (values[6] != 50 || values[7] != 50) changedIds.add(6);

        return changedIds;
    }

    /**
     * Slot 10 is not set here and keeps whatever it last held, 0 after construction.
     */
    public final void resetValues() {
        values[0] = 50;  // Exposure
        values[1] = 50;  // Contrast
        values[2] = 0;   // Highlights
        values[3] = 0;   // Shadows
        values[4] = 0;   // Grain
        values[5] = 50;  // Saturation
        values[6] = 50;  // White balance
        values[7] = 50;
        values[8] = 50;
        values[9] = 0;
    }

    public final float transformIntensity(int adjustmentType) {
        // Maps the stored slider value of an adjustment to the value its filter uses.
        switch (adjustmentType) {
            case 0: return ((values[adjustmentType]-50.0f)/300.0f);
            case 1: return ((values[adjustmentType]-50.0f)/250.0f);
            case 2: return (100.0f-values[adjustmentType])/100.0f;
            case 3: return (1.0f + values[adjustmentType]/500.0f);
            case 4: return (values[adjustmentType]/250.0f);
            case 5: return (1.0f + (values[adjustmentType]-50.0f)/50.0f);
            // White balance: 50 gives 5000, 100 gives 5000 + 50 * 40 = 7000 and 0 gives 5000 - 50
            // * 20 = 4000, so the upper half moves twice as fast.
            case 6: { float offset = (values[adjustmentType]-50); return 5000.0f + (offset) * (offset > 0 ? 40 : 20);}
            // Tint: 50 gives -40 + 40 = 0, while 0 and 100 give -40 and 40.
            case 7: return -40 + values[adjustmentType] / 1.25f;
            // Any other index, negative ones included, gives 0 without reading values.
            default:
                return 0f;
        }
    }
}
