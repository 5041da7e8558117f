/*
 * Blends a grain bitmap into every video frame on the GPU. The constructor keeps the intensity and
 * the bitmap, setup uploads the bitmap as a texture and looks up the intensity uniform, and onDraw
 * sets both before each frame is drawn. setup has to run on the GL thread before onDraw, because
 * onDraw uses the handle and texture id that setup stores.
 */
package org.zenlanex.editor.model.video;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.daasuu.gpuv.egl.EglUtil;
import com.daasuu.gpuv.egl.filter.GlFilter;

/**
 * Adds the grain texture, centred on mid grey and scaled by intensity, to each frame.
 */
public class CustomGlGrainFilter extends GlFilter {
    /**
     * A grain texel of 0.5 leaves the pixel unchanged. With grain 0.7 and intensity 0.5, each
     * channel gains 0.1. Alpha always comes from the frame.
     */
    private static final String SHADER = "" +
            "varying highp vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D gTexture;\n" +
            "uniform mediump float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "    lowp vec4 grain = texture2D(gTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(base.rgb + (grain.rgb - 0.5) * intensity, base.a);\n" +
            "}";

    private final float intensity;
    private final Bitmap grainTexture;
    /**
     * This stays NO_TEXTURE until the first setup, so a later setup call reuses the texture
     * already uploaded instead of loading the bitmap again.
     */
    private int hTex = EglUtil.NO_TEXTURE;
    private int intensityLocation;

    public CustomGlGrainFilter(float intensity, Bitmap grainTexture) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",  SHADER);
        this.intensity = intensity;
        this.grainTexture = grainTexture;
    }

    @Override
    public void setup() {
        super.setup();
        intensityLocation = getHandle("intensity");
        if (hTex == EglUtil.NO_TEXTURE) hTex = EglUtil.loadTexture(grainTexture, EglUtil.NO_TEXTURE, false);
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hTex);
        // The sampler is given the number 3 to match the unit made active above, so gTexture reads
        // the grain and not the frame.
        GLES20.glUniform1i(getHandle("gTexture"), 3);
    }
}
