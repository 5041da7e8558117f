// Stand-in for com.daasuu.gpuv.egl.filter.GlFilterGroup (GPUVideo-android), which no registry serves: the
// filters applied one after the other, in order.
package com.daasuu.gpuv.egl.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GlFilterGroup extends GlFilter {
    private final List<GlFilter> filters;

    public GlFilterGroup(Collection<GlFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }

    public List<GlFilter> getFilters() {
        return filters;
    }
}
