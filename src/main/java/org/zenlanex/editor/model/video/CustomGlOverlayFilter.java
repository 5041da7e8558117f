/*
 * Blends a bitmap over every video frame on the GPU by adding the overlay colour, scaled by
 * intensity, to the frame colour, or subtracting it when inverted is set. The constructor only
 * stores the bitmap and settings. setup needs a current GL context: it looks up the uniform
 * locations and uploads the bitmap once. onDraw then sends the two uniforms and binds the overlay
 * texture before each draw, and reset forces a new upload.
 */
package org.zenlanex.editor.model.video;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.daasuu.gpuv.egl.EglUtil;
import com.daasuu.gpuv.egl.filter.GlFilter;

public class CustomGlOverlayFilter extends GlFilter {

    /**
     * The blend is additive, not an alpha mix: with base 0.5, overlay 0.4 and intensity 0.5 a
     * channel becomes 0.7, or 0.3 when inverted.
     */
    private static final String OVERLAY_BLEND_FRAGMENT_SHADER = "" +
            "varying highp vec2 vTextureCoord;\n" +
            "\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D oTexture;\n" +
            "\n" +
            "uniform mediump float intensity;\n" +
            "uniform lowp int inverted;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "    lowp vec4 overlay = texture2D(oTexture, vTextureCoord);\n" +
            "    mediump float overlay_alpha = intensity;\n" +
            "\n" +
            "    if (inverted == 0) {\n" +
            "        gl_FragColor = overlay * intensity + base;\n" +
            "    } else {\n" +
            "        gl_FragColor = overlay * (-intensity) + base;\n" +
            "    }\n" +
            "}";

    private Bitmap overlayTexture;
    private int hTex;
    private float intensity;
    private boolean inverted;
    private int intensityLocation;
    private int invertedLocation;

    public CustomGlOverlayFilter(Bitmap overlayTexture, float intensity, boolean inverted) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", OVERLAY_BLEND_FRAGMENT_SHADER);
        this.overlayTexture = overlayTexture;
        this.intensity = intensity;
        this.inverted = inverted;
        // NO_TEXTURE marks that no texture has been uploaded yet, so setup uploads the bitmap once.
        hTex = EglUtil.NO_TEXTURE;
    }

    @Override
    public void setup() {
        super.setup();

        // The lookups come after super.setup because the linked program must exist first.
        intensityLocation = getHandle("intensity");
        invertedLocation = getHandle("inverted");

        loadTexture();
    }

    private void loadTexture() {
        // The guard keeps repeated setup calls from uploading the same bitmap more than once.
        if (hTex == EglUtil.NO_TEXTURE) {
            hTex = EglUtil.loadTexture(overlayTexture, EglUtil.NO_TEXTURE, false);
        }
    }

    @Override
    public void onDraw() {
        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform1i(invertedLocation, inverted ? 1 : 0);

        int overlayTextureHandle = getHandle("oTexture");

        // Texture unit 3 and the sampler value 3 must stay in step, or oTexture samples whatever
        // is bound to another unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hTex);
        GLES20.glUniform1i(overlayTextureHandle, 3);
    }

    /**
     * Clearing the handle lets loadTexture's guard pass again, so the bitmap is uploaded anew;
     * like setup, this needs a current GL context.
     */
    public void reset() {
        hTex = EglUtil.NO_TEXTURE;
        loadTexture();
    }
}
