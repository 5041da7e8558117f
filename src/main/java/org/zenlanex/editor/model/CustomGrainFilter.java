/*
 * Two-input GPU image filter built from the fragment shader in grain.glsl and driven by one
 * intensity uniform. The uniform's location is looked up in onInit, and its stored value is resent
 * in onInitialized.
 */
package org.zenlanex.editor.model;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import org.zenlanex.App;

public class CustomGrainFilter extends GPUImageTwoInputFilter {
    private int intensityLocation;
    /**
     * Starts at 0, so the filter runs at zero intensity until setIntensity is called.
     */
    private float intensity = 0;

    public CustomGrainFilter() {
        super(getShader("grain.glsl"));
    }

    /**
     * Loads the asset text line by line and adds back the newlines; returns null when the read
     * fails.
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
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        // Keeps the value so it can be resent after initialization.
        setFloat(intensityLocation, intensity);
    }

}
