/*
 * GPU filter that adds a second texture onto the first, scaled by intensity, or subtracts it when
 * inverted is nonzero. The fields hold the wanted values. onInit finds the uniform locations once
 * the base class has compiled the program, onInitialized sends the stored values, and setIntensity
 * updates both the field and the uniform. Example: with intensity 0.5, base 0.4 and overlay 0.6, a
 * channel becomes 0.7, or 0.1 when inverted.
 */
package app.filter;

import android.opengl.GLES20;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

public class OverlayIntensityFilter extends GPUImageTwoInputFilter {
    public float intensity = 1f;
    /**
     * Zero selects addition in the shader; any other value selects subtraction.
     */
    public int inverted = 0;

    public int intensityLocation;
    public int invertedLocation;


    public OverlayIntensityFilter() {
        super("precision mediump float;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec2 textureCoordinate2;\n" +
                        "\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "uniform sampler2D inputImageTexture2;\n" +
                        "\n" +
                        "uniform float intensity;\n" +
                        "uniform int inverted;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                        "    float overlay_alpha = intensity;\n" +
                        "\n" +
                        "    if (inverted == 0) {\n" +
                        "        gl_FragColor = overlay * intensity + base;\n" +
                        "    } else {\n" +
                        "        gl_FragColor = overlay * (-intensity) + base;\n" +
                        "    }\n" +
                        "}");
    }


    @Override
    public void onInit() {
        // The program must exist before getProgram is queried, so super runs first.
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        invertedLocation = GLES20.glGetUniformLocation(getProgram(), "inverted");
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends the stored fields now that the uniform locations are known.
        setIntensity(intensity);
        // the int uniform is set on the GL thread before the next draw
        setInteger(invertedLocation, inverted);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
