/*
 * Brightens the dark parts of every video frame with a shader. The shader weights the colour
 * channels into one luminance, computes a boost from powers of that luminance with exponent
 * 1/shadows, and rescales the colour so its luminance becomes luminance plus boost. setup finds
 * the uniform location once the base program is built, and onDraw sends the stored value before
 * each draw.
 */
package org.zenlanex.editor.model.video;

import android.opengl.GLES20;

import com.daasuu.gpuv.egl.filter.GlFilter;

public class CustomGlShadowsFilter extends GlFilter {
    private static final String SHADOWS = "shadows";
    /**
     * Worked case for white, where luminance is 0.3: with shadows 1 the boost is 0.3 − 0.0684 −
     * 0.3, clamped to 0, so the colour is unchanged; with shadows 2 it is 0.5477 − 0.228 − 0.3 ≈
     * 0.0197, scaling the colour by about 1.066.
     */
    private static String shader = "" +
            "precision highp float;\n" +
            "\n" +
            "uniform sampler2D sTexture;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "\n" +
            "uniform highp float shadows;\n" +
            "\n" +
            "const highp vec3 luminanceWeighting = vec3(0.1, 0.1, 0.1);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 source = texture2D(sTexture, vTextureCoord);\n" +
            "    highp float luminance = dot(source.rgb, luminanceWeighting);\n" +
            "\n" +
            "    highp float shadow = clamp((pow(luminance, 1.0 / shadows) + (-0.76) * pow(luminance, 2.0 / shadows)) - luminance, 0.0, 1.0);\n" +
            "    highp vec3 result = (luminance + shadow) * (source.rgb / luminance);\n" +
            "\n" +
            "    gl_FragColor = vec4(result, source.a);\n" +
            "}";
    private float shadows;
    private int shadowsLocation;

    public CustomGlShadowsFilter(float shadows) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", shader);

        this.shadows = shadows;
    }

    @Override
    public void setup() {
        super.setup();
        // The handle can only be looked up after super.setup has linked the program.
        shadowsLocation = getHandle(SHADOWS);
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(shadowsLocation, shadows);
    }
}
