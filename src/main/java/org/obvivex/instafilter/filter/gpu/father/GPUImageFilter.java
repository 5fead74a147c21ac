/*
 * Lets one class act either as a plain copy filter or as a wrapper around a library filter, and
 * adds strength blending on top. Init and drawing go either to the library base or to the
 * delegate. Size changes and destruction reach the base, the delegate and the copy filter used for
 * blending.
 */
package org.obvivex.instafilter.filter.gpu.father;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Base of the app's GPU filters, drawn by the served GPUImage library. A filter either draws
 * itself (no delegate: the plain copy shader) or hands drawing to one of GPUImage's filters.
 * The mix (0..1) is the strength: below 1 the unfiltered picture is laid over the result with
 * weight 1 - mix.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    protected final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter delegate;
    /**
     * A plain copy filter made on the first draw with mix below 1. It is reset to null on destroy,
     * so it is rebuilt when needed again.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter original;
    private float mix = 1.0f;

    public GPUImageFilter() {
        this(null);
    }

    public GPUImageFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter delegate) {
        this.delegate = delegate;
    }

    public void setMix(float mix) {
        this.mix = mix;
    }

    public float getMix() {
        return mix;
    }

    @Override
    public void onInit() {
        if (delegate == null) {
            super.onInit();
        } else {
            // ifNeedInit skips a delegate that is already initialised.
            delegate.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (delegate != null) {
            delegate.onOutputSizeChanged(width, height);
        }
        if (original != null) {
            original.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (delegate == null) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        } else {
            // The library's own onDraw normally runs the queued tasks, but this branch skips it,
            // so they are run here first.
            runPendingOnDrawTasks();
            delegate.onDraw(textureId, cubeBuffer, textureBuffer);
        }
        if (mix < 1.0f) {
            if (original == null) {
                original = new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter();
                original.ifNeedInit();
                original.onOutputSizeChanged(getOutputWidth(), getOutputHeight());
            }
            GLES20.glEnable(GLES20.GL_BLEND);
            // The constant alpha is 1 - mix, with a negative mix clamped to 0. The blend gives
            // alpha·original + (1 - alpha)·filtered, so mix 0.3 yields 0.7 original and 0.3
            // filtered.
            GLES20.glBlendColor(0f, 0f, 0f, 1.0f - Math.max(0f, mix));
            GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
            original.onDraw(textureId, cubeBuffer, textureBuffer);
            // Blending is switched off again so that later draws are not blended.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.destroy();
        }
        if (original != null) {
            original.destroy();
            original = null;
        }
    }
}
