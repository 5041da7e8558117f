// Stand-in for com.daasuu.gpuv.egl.filter.GlWhiteBalanceFilter (GPUVideo-android), which no registry serves:
// holds the temperature (Kelvin, 5000 neutral) and tint for the renderer, which is not rebuilt.
package com.daasuu.gpuv.egl.filter;

public class GlWhiteBalanceFilter extends GlFilter {
    private float temperature = 5000f;
    private float tint = 0f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getTint() {
        return tint;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }
}
