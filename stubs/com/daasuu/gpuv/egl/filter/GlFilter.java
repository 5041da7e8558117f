// Stand-in for com.daasuu.gpuv.egl.filter.GlFilter (GPUVideo-android), which no registry serves. The
// renderer is not rebuilt: a filter holds its shader text and parameters; setup and onDraw
// belong to a GL renderer that does not run here.
package com.daasuu.gpuv.egl.filter;

public class GlFilter {
    private final String vertexShaderSource;
    private final String fragmentShaderSource;

    public GlFilter() {
        this(null, null);
    }

    public GlFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    public void setup() {
    }

    protected void onDraw() {
    }

    /** A location for a name the shaders declare; a name they lack is an error, as in GL. */
    protected final int getHandle(String name) {
        // Gives a text offset here; the library returns a GL location.
        String source = vertexShaderSource + "\n" + fragmentShaderSource;
        int location = source.indexOf(" " + name + ";");
        if (location < 0) throw new IllegalStateException("Could not get attrib or uniform location for " + name);
        return location;
    }
}
