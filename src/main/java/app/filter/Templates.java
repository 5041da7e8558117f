/*
 * Static catalog of photo layouts paired by index with preview drawables: templates[i] goes with
 * templateDrawables[i]. The static initialiser builds both arrays once, with 24 entries each. Each
 * Template lists slot rectangles given by center, width, height and angle; the first three are
 * marked free and the rest are not. Reordering, adding or removing an entry in one array needs the
 * same change in the other.
 */
package app.filter;

import java.util.Arrays;
import java.util.Collections;
import org.zenlanex.R;

public final class Templates {
    /**
     * The array reference is final, but its elements can still be replaced. Lists from
     * Collections.singletonList reject any change, while Arrays.asList lists allow set but not add
     * or remove.
     */
    public final static Template[] templates;


    /**
     * Drawable numbering does not follow array order: index 0 uses template_20 and index 2 uses
     * template_6, so look entries up by position, not by the number in the name.
     */
    public final static Integer[] templateDrawables;

    static {
        // Slot positions are centers, not corners. In the third template, the slot at x 268.5 with
        // width 537 spans 0 to 537, and the one at 811.5 spans 543 to 1080; its rows sit at 318.5,
        // 960.5 and 1601.5, 642 apart, with height 638.5. The slot at index 15 is centered at
        // (540, 960) with size 1080 by 1920, so it spans 0 to 1080 and 0 to 1920. Indices 16 and
        // 17 hold identical entries, as do 10 and 23, so Template.equals treats each pair as equal
        // and only the index tells them apart.
        templates = new Template[]{new Template(Collections.singletonList(new PhotoConfig(542.5f, 929.0f, 731.0f, 934.0f, 0.0f)), true),
                new Template(Collections.singletonList(new PhotoConfig(536.5f, 837.0f, 767.0f, 1014.0f, 0.0f)), true),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(268.5f, 318.5f, 537.0f, 638.5f, 0.0f), new PhotoConfig(811.5f, 318.5f, 537.0f, 638.5f, 0.0f), new PhotoConfig(268.5f, 960.5f, 537.0f, 638.5f, 0.0f), new PhotoConfig(811.5f, 960.5f, 537.0f, 638.5f, 0.0f), new PhotoConfig(268.5f, 1601.5f, 537.0f, 638.5f, 0.0f), new PhotoConfig(811.5f, 1601.5f, 537.0f, 638.5f, 0.0f)}), true),
                new Template(Collections.singletonList(new PhotoConfig(538.32f, 916.24f, 796.74f, 1040.49f, 3.38f)), false),
                new Template(Collections.singletonList(new PhotoConfig(464.69f, 865.41f, 779.29f, 1015.06f, -6.22f)), false),
                new Template(Collections.singletonList(new PhotoConfig(570.23f, 876.79f, 672.92f, 951.81f, 3.32f)), false),
                new Template(Collections.singletonList(new PhotoConfig(587.92f, 902.68f, 616.02f, 878.0f, 8.8f)), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(162.18f, 196.56f, 441.27f, 461.61f, -2.06f), new PhotoConfig(699.61f, 197.01f, 441.27f, 461.61f, 1.77f), new PhotoConfig(1224.17f, 214.23f, 441.27f, 461.61f, 1.77f), new PhotoConfig(154.38f, 873.05f, 441.27f, 461.61f, 1.88f), new PhotoConfig(678.97f, 890.76f, 441.27f, 461.61f, 1.69f), new PhotoConfig(1177.02f, 878.08f, 441.27f, 461.61f, -6.29f), new PhotoConfig(135.17f, 1560.23f, 441.27f, 461.61f, 1.77f), new PhotoConfig(659.42f, 1576.0f, 441.27f, 461.61f, 1.77f), new PhotoConfig(1185.58f, 1589.62f, 441.27f, 461.61f, 1.88f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(269.0f, 191.0f, 540.0f, 380.0f, 0.0f), new PhotoConfig(811.0f, 191.0f, 540.0f, 380.0f, 0.0f), new PhotoConfig(269.0f, 576.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(811.0f, 576.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(269.0f, 960.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(811.0f, 960.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(269.0f, 1344.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(811.0f, 1344.0f, 537.0f, 377.5f, 0.0f), new PhotoConfig(269.0f, 1729.5f, 540.0f, 380.0f, 0.0f), new PhotoConfig(811.0f, 1729.5f, 540.0f, 380.0f, 0.0f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(540.0f, 468.0f, 474.0f, 474.0f, 0.0f), new PhotoConfig(540.0f, 960.0f, 474.0f, 474.0f, 0.0f), new PhotoConfig(540.0f, 1453.0f, 474.0f, 474.0f, 0.0f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(540.0f, 468.0f, 476.0f, 476.0f, 0.0f), new PhotoConfig(540.0f, 960.0f, 476.0f, 476.0f, 0.0f), new PhotoConfig(540.0f, 1453.0f, 476.0f, 476.0f, 0.0f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(764.18f, 479.77f, 677.0f, 524.78f, 9.44f), new PhotoConfig(600.78f, 991.21f, 677.0f, 524.78f, -2.95f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(322.5f, 476.5f, 411.0f, 411.0f, 0.0f), new PhotoConfig(322.5f, 902.0f, 411.0f, 411.0f, 0.0f), new PhotoConfig(322.5f, 1328.0f, 411.0f, 411.0f, 0.0f), new PhotoConfig(760.0f, 585.0f, 411.0f, 411.0f, 0.0f), new PhotoConfig(760.0f, 1010.0f, 411.0f, 411.0f, 0.0f), new PhotoConfig(760.0f, 1436.5f, 411.0f, 411.0f, 0.0f)}), false),
                new Template(Collections.singletonList(new PhotoConfig(537.5f, 899.0f, 875.0f, 1154.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(536.0f, 837.0f, 768.0f, 1014.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(540.0f, 960.0f, 1080.0f, 1920.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(542.5f, 928.0f, 729.0f, 934.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(542.5f, 928.0f, 729.0f, 934.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(542.5f, 927.5f, 729.0f, 935.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(538.5f, 923.0f, 1083.0f, 727.0f, 0.0f)), false),
                new Template(Collections.singletonList(new PhotoConfig(540.5f, 910.5f, 787.0f, 987.0f, 0.0f)), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(320.5f, 831.0f, 539.0f, 675.0f, 0.0f), new PhotoConfig(815.0f, 922.5f, 428.0f, 615.0f, 0.0f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(556.5f, 446.96f, 602.77f, 453.74f, -4.08f), new PhotoConfig(684.65f, 929.49f, 602.26f, 454.82f, 4.6f), new PhotoConfig(572.1f, 1414.54f, 603.39f, 454.09f, -7.7f)}), false),
                new Template(Arrays.asList(new PhotoConfig[]{new PhotoConfig(540.0f, 468.0f, 476.0f, 476.0f, 0.0f), new PhotoConfig(540.0f, 960.0f, 476.0f, 476.0f, 0.0f), new PhotoConfig(540.0f, 1453.0f, 476.0f, 476.0f, 0.0f)}), false)};

        // Boxed resource IDs from the generated R class, in the same order as templates. For
        // example, templateDrawables[3], template_1, previews the first layout not marked free,
        // whose single slot is tilted by 3.38.
        templateDrawables = new Integer[]{
                R.drawable.template_20,
                R.drawable.template_15,
                R.drawable.template_6,
                R.drawable.template_1,
                R.drawable.template_2,
                R.drawable.template_3,
                R.drawable.template_4,
                R.drawable.template_5,
                R.drawable.template_7,
                R.drawable.template_8,
                R.drawable.template_9,
                R.drawable.template_10,
                R.drawable.template_11,
                R.drawable.template_12,
                R.drawable.template_14,
                R.drawable.template_16,
                R.drawable.template_17,
                R.drawable.template_18,
                R.drawable.template_19,
                R.drawable.template_21,
                R.drawable.template_22,
                R.drawable.template_23,
                R.drawable.template_25,
                R.drawable.template_24
        };
    }
}
