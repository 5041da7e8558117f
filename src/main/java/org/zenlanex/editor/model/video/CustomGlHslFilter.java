package org.zenlanex.editor.model.video;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import app.filter.HslShaderInjector;

import com.daasuu.gpuv.egl.filter.GlFilter;

import org.zenlanex.App;

/**
 * Shifts hue, saturation and lightness per colour band; the bands' values are written into the
 * shader text (hsl.glsl) by setupShader.
 */
public class CustomGlHslFilter extends GlFilter {

    public CustomGlHslFilter(String fragmentShader) {
        super("attribute highp vec4 aPosition;\n" +
                "attribute highp vec4 aTextureCoord;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "gl_Position = aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",  fragmentShader);
    }

    /**
     * The HSL shader with each colour's {hue, saturation, lightness} (0..1, 0.5 neutral) filled in;
     * the keys are the colour names it declares (red, orange, yellow, green, blue, purple).
     */
    public static String setupShader(HashMap<String, Object> colors) {
        HashMap<String, float[]> hsl = new HashMap<>();
        // The cast throws ClassCastException if any value is not a float[].
        for (Map.Entry<String, Object> entry : colors.entrySet()) hsl.put(entry.getKey(), (float[]) entry.getValue());
        if (template == null) {
            StringBuilder shader = new StringBuilder();
            // No charset is given, so the platform default decodes the asset.
            try (InputStream in = App.instance.getAssets().open("hsl.glsl");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                // readLine drops each line ending and '\n' is appended, so the text keeps its line
                // breaks whatever endings the asset used.
                for (String line; (line = reader.readLine()) != null; ) shader.append(line).append('\n');
            } catch (IOException e) {
                // A missing or unreadable asset fails this call. template stays null, so the next
                // call reads it again.
                throw new IllegalStateException(e);
            }
            template = shader.toString();
        }
        // Injection works on the returned text; template itself is never changed, so every call
        // starts from the plain asset.
        return HslShaderInjector.injectHslVariables(template, hsl);
    }

    /** hsl.glsl, read once: the photo preview's filter is rebuilt on every slider move. */
    private static String template;
}
