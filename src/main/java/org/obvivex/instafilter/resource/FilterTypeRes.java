/*
 * Adds to the image resource the filter type it stands for, which is NOFILTER until setFilterType
 * replaces it.
 */
package org.obvivex.instafilter.resource;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBImageRes;

/** A resource that stands for one filter type. */
public class FilterTypeRes extends WBImageRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }
}
