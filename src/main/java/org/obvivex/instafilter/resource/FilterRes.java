package org.obvivex.instafilter.resource;

/** One entry of the filter lists. */
public class FilterRes extends GPUFilterRes {
}
