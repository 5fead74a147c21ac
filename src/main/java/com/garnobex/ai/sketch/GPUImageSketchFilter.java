package com.garnobex.ai.sketch;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;

/**
 * The AI box's local "sketch" effect, on GPUImage's own filters: GPUImage's sketch (grey edge
 * drawing), optionally inverted (chalk on dark), the pencil texture multiplied over it and the
 * paper texture laid over that. A missing texture is left out.
 */
public class GPUImageSketchFilter extends GPUImageFilterGroup {

    public GPUImageSketchFilter(Bitmap pencilTexture, Bitmap paperTexture, boolean invert, Context context) {
        super();
        addFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter());
        if (invert) {
            addFilter(new GPUImageColorInvertFilter());
        }
        if (pencilTexture != null) {
            GPUImageMultiplyBlendFilter pencil = new GPUImageMultiplyBlendFilter();
            pencil.setBitmap(pencilTexture);
            addFilter(pencil);
        }
        if (paperTexture != null) {
            GPUImageOverlayBlendFilter paper = new GPUImageOverlayBlendFilter();
            paper.setBitmap(paperTexture);
            addFilter(paper);
        }
    }
}
