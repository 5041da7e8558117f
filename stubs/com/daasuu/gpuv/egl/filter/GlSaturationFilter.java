// Stand-in for com.daasuu.gpuv.egl.filter.GlSaturationFilter (GPUVideo-android), which no registry serves: holds its
// parameter for the renderer, which is not rebuilt.
package com.daasuu.gpuv.egl.filter;

public class GlSaturationFilter extends GlFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
