/*
 * Colour-grades each video frame through a lookup-table bitmap on the GPU. setup uploads the table
 * once and finds the intensity uniform. onDraw binds the table on texture unit 3 and sets the
 * intensity for every frame, so setup has to run on the GL thread before onDraw.
 */
package org.zenlanex.editor.model.video;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.daasuu.gpuv.egl.EglUtil;
import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * Grades each frame through a preset's 512×512 lookup table (an 8×8 grid of blue slices), mixed
 * with the original by intensity.
 */
public class CustomGlLookupTableFilter extends GlFilter {
    /**
     * Blue picks two neighbouring slices. For example, b 0.5 gives 31.5, so slice 31 sits at
     * column 7, row 3 and slice 32 at column 0, row 4, with each cell an eighth of the table. Red
     * and green pick a point inside the cell, offset half a texel so sampling stays within it, and
     * the two samples are mixed by fract(blue), here 0.5. Intensity 0 returns the frame and 1
     * returns the graded colour.
     */
    private static final String SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D lutTexture;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    highp float blue = color.b * 63.0;\n" +
            "    highp vec2 quad1 = vec2(floor(floor(blue) - floor(floor(blue) / 8.0) * 8.0), floor(floor(blue) / 8.0));\n" +
            "    highp vec2 quad2 = vec2(floor(ceil(blue) - floor(ceil(blue) / 8.0) * 8.0), floor(ceil(blue) / 8.0));\n" +
            "    highp vec2 inQuad = vec2(0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r, 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);\n" +
            "    lowp vec4 new1 = texture2D(lutTexture, quad1 * 0.125 + inQuad);\n" +
            "    lowp vec4 new2 = texture2D(lutTexture, quad2 * 0.125 + inQuad);\n" +
            "    lowp vec4 graded = mix(new1, new2, fract(blue));\n" +
            "    gl_FragColor = mix(color, vec4(graded.rgb, color.a), intensity);\n" +
            "}";

    private final Bitmap lutTexture;
    private final float intensity;
    /**
     * This stays NO_TEXTURE until the first setup, so repeated setup calls upload the table only
     * once.
     */
    private int hTex = EglUtil.NO_TEXTURE;
    private int intensityLocation;

    public CustomGlLookupTableFilter(Bitmap lutTexture, float intensity) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",  SHADER);
        this.lutTexture = lutTexture;
        this.intensity = intensity;
    }

    @Override
    public void setup() {
        super.setup();
        intensityLocation = getHandle("intensity");
        if (hTex == EglUtil.NO_TEXTURE) hTex = EglUtil.loadTexture(lutTexture, EglUtil.NO_TEXTURE, false);
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hTex);
        // The value 3 must match the unit activated above, or lutTexture would sample the wrong
        // texture.
        GLES20.glUniform1i(getHandle("lutTexture"), 3);
    }
}
