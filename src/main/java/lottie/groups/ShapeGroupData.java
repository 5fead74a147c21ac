/*
 * Holds nine animatable properties of a shape group: path, shape, transform, fill, trim, stroke,
 * dash, opacity and blur. All are final and set once by the full constructor. The no-argument
 * createContent wraps this object in a new ShapeContent. The ContentFactory overload ignores its
 * drawable and layer and returns null, so content is only built through the no-argument form.
 */
package lottie.groups;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

import lottie.animation.content.ShapeContent;
import lottie.content.Content;
import lottie.factory.ContentFactory;

public class ShapeGroupData implements ContentFactory {
    private final KeyframesData pathData;
    private final KeyframeSource shapeData;
    private final TransformData transformData;
    private final AnimatableValue fillData;
    private final TrimPathData trimData;
    private final AnimatableValue strokeData;
    private final AnimatableValue dashData;
    private final AnimatableValue opacityData;
    private final AnimatableValue blurData;

    public ShapeGroupData() {
        // Every property is null, so each getter returns null and consumers must allow for that.
        this(null, null, null, null, null, null, null, null, null);
    }

    @Override // lottie.factory.ContentFactory
    public Content createContent(LottieDrawable drawable, BaseLayer layer) {
        return null;
    }

    public ShapeContent createContent() {
        // Each call builds a new ShapeContent and hands it this data object.
        return new ShapeContent(this);
    }

    public KeyframesData getPathData() {
        return this.pathData;
    }

    public AnimatableValue getDashData() {
        return this.dashData;
    }

    public TrimPathData getTrimData() {
        return this.trimData;
    }

    public KeyframeSource getShapeData() {
        return this.shapeData;
    }

    public AnimatableValue getFillData() {
        return this.fillData;
    }

    public TransformData getTransformData() {
        return this.transformData;
    }

    public AnimatableValue getOpacityData() {
        return this.opacityData;
    }

    public AnimatableValue getBlurData() {
        return this.blurData;
    }

    public AnimatableValue getStrokeData() {
        return this.strokeData;
    }

    /**
     * Five parameters share the AnimatableValue type: fill, stroke, dash, opacity and blur.
     * Swapping any two still compiles but gives the values the wrong roles.
     */
    public ShapeGroupData(KeyframesData pathData, KeyframeSource shapeData, TransformData transformData, AnimatableValue fillData, TrimPathData trimData, AnimatableValue strokeData, AnimatableValue dashData, AnimatableValue opacityData, AnimatableValue blurData) {
        this.pathData = pathData;
        this.shapeData = shapeData;
        this.transformData = transformData;
        this.fillData = fillData;
        this.trimData = trimData;
        this.strokeData = strokeData;
        this.dashData = dashData;
        this.opacityData = opacityData;
        this.blurData = blurData;
    }
}
