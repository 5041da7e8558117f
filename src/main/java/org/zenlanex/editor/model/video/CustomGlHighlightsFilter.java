/*
 * Darkens the bright parts of each video frame on the GPU by scaling every pixel's colour to a new
 * luminance. The constructor keeps the strength, setup looks up its uniform after the program is
 * built, and onDraw uploads it before each frame.
 */
package org.zenlanex.editor.model.video;

import android.opengl.GLES20;

import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * Darkens bright areas: 1 leaves the video as it is, lower values pull the highlights down.
 */
public class CustomGlHighlightsFilter extends GlFilter {
    /**
     * With highlights 1 the exponents are 1 and 2, and the correction works out to 0.8·(1−L)²,
     * which is never negative, so the clamp makes it 0. With highlights 0 and L 0.9 it is 1 −
     * (0.316 − 0.08) − 0.9 ≈ −0.14, so the pixel's colour is scaled by 0.76/0.9. The max with
     * 0.0001 keeps the division by luminance off zero for black pixels.
     */
    private static final String SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D sTexture;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform highp float highlights;\n" +
            "const highp vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 source = texture2D(sTexture, vTextureCoord);\n" +
            "    highp float luminance = max(dot(source.rgb, luminanceWeighting), 0.0001);\n" +
            "    highp float highlight = clamp((1.0 - (pow(1.0 - luminance, 1.0 / (2.0 - highlights)) + (-0.8) * pow(1.0 - luminance, 2.0 / (2.0 - highlights)))) - luminance, -1.0, 0.0);\n" +
            "    gl_FragColor = vec4((luminance + highlight) * (source.rgb / luminance), source.a);\n" +
            "}";

    private final float highlights;
    private int highlightsLocation;

    public CustomGlHighlightsFilter(float highlights) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",  SHADER);
        this.highlights = highlights;
    }

    @Override
    public void setup() {
        super.setup();
        highlightsLocation = getHandle("highlights");
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(highlightsLocation, highlights);
    }
}
