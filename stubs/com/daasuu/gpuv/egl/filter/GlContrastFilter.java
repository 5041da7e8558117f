// Stand-in for com.daasuu.gpuv.egl.filter.GlContrastFilter (GPUVideo-android), which no registry serves: holds its
// parameter for the renderer, which is not rebuilt.
package com.daasuu.gpuv.egl.filter;

public class GlContrastFilter extends GlFilter {
    private float contrast = 1.2f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
