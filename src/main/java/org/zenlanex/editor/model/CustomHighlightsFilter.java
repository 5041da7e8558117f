/*
 * Single-input GPU image filter that pairs the pass-through vertex shader with a fragment shader
 * read from an asset named by the caller. One highlights float uniform controls it: its location
 * is found in onInit, and the stored value is resent in onInitialized.
 */
package org.zenlanex.editor.model;

import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.zenlanex.App;

public class CustomHighlightsFilter extends GPUImageFilter {
    private int highlightsLocation;
    /**
     * The default of 1.0 is sent at initialization unless setHighlights is called earlier.
     */
    private float highlights = 1.0f;

    public CustomHighlightsFilter(String filename) {
        super(NO_FILTER_VERTEX_SHADER, getShader(filename));
    }

    /**
     * Reads the named asset as text, restoring the newlines, and returns null on any read failure.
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
        highlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setHighlights(highlights);
    }

    public void setHighlights(final float highlights) {
        this.highlights = highlights;
        // Sends the stored field, which onInitialized reuses once the location is known.
        setFloat(highlightsLocation, this.highlights);
    }

}
