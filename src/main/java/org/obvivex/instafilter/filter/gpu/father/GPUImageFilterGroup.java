/*
 * Keeps the app's filters in a list and adds each one, in parallel, to a library filter group that
 * serves as this wrapper's delegate. Drawing therefore runs through the library group in list
 * order.
 */
package org.obvivex.instafilter.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/** Filters drawn one after the other, through GPUImage's group. */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup() {
        this(new ArrayList<GPUImageFilter>());
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup());
        this.filters = filters;
        for (GPUImageFilter filter : filters) {
            // A plain filter goes in as its wrapper, so its own mix still applies. A nested group
            // goes in as its library group, so that group's own mix is not used.
            group().addFilter(drawn(filter));
        }
    }

    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup group() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) delegate;
    }

    // A nested group hands GPUImage its own group, which GPUImage flattens into this one.
    private static jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter drawn(GPUImageFilter filter) {
        return filter instanceof GPUImageFilterGroup ? filter.delegate : filter;
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) {
            return;
        }
        filters.add(filter);
        group().addFilter(drawn(filter));
    }

    /**
     * This is the live list: adding to it directly does not reach the library group.
     */
    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
