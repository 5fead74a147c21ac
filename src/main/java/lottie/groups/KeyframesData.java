package lottie.groups;

import java.util.List;

import lottie.animation.content.KeyframeAnimation;
import lottie.animation.content.MultiKeyframeAnimation;
import lottie.animation.content.SingleKeyframeAnimation;
import lottie.animation.keyframe.KeyframeValue;

public class KeyframesData implements KeyframeSource {
    private final List keyframes;

    public KeyframesData(List keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public KeyframeAnimation createAnimation() {
        // Only the first keyframe decides the animation type. An empty list throws
        // IndexOutOfBoundsException here.
        if (((KeyframeValue) this.keyframes.get(0)).isStatic()) {
            return new SingleKeyframeAnimation(this.keyframes);
        }
        return new MultiKeyframeAnimation(this.keyframes);
    }

    @Override
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // Unlike KeyframesBase, an empty list is not static here, because the size must be exactly
        // one.
        return this.keyframes.size() == 1 && ((KeyframeValue) this.keyframes.get(0)).isStatic();
    }
}
