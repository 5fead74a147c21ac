/*
 * Stores a keyframe list for animatable values and gives them a shared static check and debug
 * string. Subclasses must still supply createAnimation.
 */
package lottie.groups;

import java.util.Arrays;
import java.util.List;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

abstract class KeyframesBase implements AnimatableValue {
    final List keyframes;

    KeyframesBase(List keyframes) {
        this.keyframes = keyframes;
    }

    @Override // lottie.groups.KeyframeSource
    public List getKeyframes() {
        return this.keyframes;
    }

    @Override // lottie.groups.KeyframeSource
    public boolean isStatic() {
        // An empty list counts as static. Two or more keyframes never do, even when each one is
        // static.
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && ((Keyframe) this.keyframes.get(0)).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list yields an empty string rather than "values=[]".
        if (!this.keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }
}
