/*
 * Builds GLSL source for per-color HSL tuning by turning bare vec3 declarations into initialised
 * ones. Each map entry is processed in turn, and each pass works on the source left by the
 * previous one.
 */
package app.filter;

import java.util.HashMap;

public final class HslShaderInjector {
    /**
     * Replaces each "vec3 color;" declaration in the shader with one initialised from that color's HSL config.
     */
    public static final String injectHslVariables(String baseShaderCode, HashMap<String, float[]> colorsHslConfig) {

        // A null array for any key throws, so nothing is returned even if earlier keys were
        // already substituted.
        for (String color : colorsHslConfig.keySet()) {
            float[] hsl = colorsHslConfig.get(color);
            if (hsl == null) {
                throw new RuntimeException("Color " + color + " have no hsl config!");
            }

            float hue;
            // Example: hsl[1] 0.25 gives saturation 0.5, and hsl[2] 0.5 gives lightness 0.8 + 0.2
            // = 1.0.
            float saturation = 2 * hsl[1];
            double lightness = 0.8f + hsl[2] / 2.5;

            switch (color) {
                case "red":
                    hue = hsl[0];
                    break;

                case "green":
                    hue = hsl[0];
                    break;

                case "blue":
                    hue = hsl[0];
                    break;

                case "orange":
                    hue = hsl[0];
                    break;

                case "yellow":
                    hue = hsl[0];
                    break;

                default:
                    hue = hsl[0];
                    break;
            }
            // Centers hue on 1: hsl[0] 0.5 gives 1.0, 0.0 gives about 0.9167, and 1.0 gives about
            // 1.0833.
            hue = 1f + (hue - 0.5f) / 6;

            // String.replace swaps every exact match, so the shader text must read exactly "vec3
            // red;" with that spacing.
            baseShaderCode = baseShaderCode.replace(
                    "vec3 " + color + ";",
                    "vec3 " + color + " = vec3(" + hue + ", " + saturation + ", " + lightness + ");");
        }

        return baseShaderCode;
    }
}
