// Stand-in for com.daasuu.gpuv.egl.filter.GlExposureFilter (GPUVideo-android), which no registry serves: holds its
// parameter for the renderer, which is not rebuilt.
package com.daasuu.gpuv.egl.filter;

public class GlExposureFilter extends GlFilter {
    private float exposure = 1f;

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
