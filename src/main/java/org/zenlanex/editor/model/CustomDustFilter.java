/*
 * Two-input GPU image filter whose fragment shader is read from the asset overlay.glsl, with an
 * intensity float uniform and an inverted int uniform. onInit looks up both uniform locations once
 * the program exists, and onInitialized resends the stored values, so setters called before
 * initialization still reach the shader.
 */
package org.zenlanex.editor.model;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.zenlanex.App;

public class CustomDustFilter extends GPUImageTwoInputFilter {
    private int intensityLocation;
    private int invertedLocation;
    /**
     * The defaults pushed at initialization are full intensity and not inverted.
     */
    private float intensity = 1;
    private int inverted = 0;

    public CustomDustFilter() {
        super(getShader("overlay.glsl"));
    }

    /**
     * Reads the whole asset as text, one line at a time, and restores the newlines; it returns
     * null if the asset can't be opened or read.
     */
    private static String getShader(String filename) {
        StringBuilder builder = new StringBuilder();

        try (InputStream input = App.instance.getAssets().open(filename);
             BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line).append('\n');
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        invertedLocation = GLES20.glGetUniformLocation(getProgram(), "inverted");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        setInverted(inverted);
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        // Stores the value so onInitialized can resend it, then sends it through the base class to
        // the uniform.
        setFloat(intensityLocation, intensity);
    }

    public void setInverted(final int inverted) {
        this.inverted = inverted;
        setInteger(invertedLocation, this.inverted);
    }

}
