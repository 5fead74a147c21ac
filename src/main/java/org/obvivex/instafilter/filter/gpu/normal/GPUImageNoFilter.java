package org.obvivex.instafilter.filter.gpu.normal;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Draws the picture unchanged. */
public class GPUImageNoFilter extends GPUImageFilter {
}
