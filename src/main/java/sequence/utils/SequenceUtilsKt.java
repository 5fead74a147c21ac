/*
 * Gives one static entry point for sequence helpers. Each method forwards its arguments unchanged
 * to SequenceFactories, SequenceBuilders or SequenceOperators, where the behavior lives. The class
 * extends SequenceOperators, so that class's static members can also be reached through this name.
 */
package sequence.utils;

import java.util.Iterator;
import java.util.List;

import sequence.core.IterableSource;
import sequence.core.Producer;
import sequence.core.Transform;

public abstract class SequenceUtilsKt extends SequenceOperators {
    public static Sequence asSequence(IterableSource iterableSource) {
        return SequenceFactories.asSequence(iterableSource);
    }

    public static Sequence iteratorAsSequence(Iterator it) {
        return SequenceBuilders.iteratorAsSequence(it);
    }

    public static Sequence distinctSequence(Sequence sequence) {
        return SequenceBuilders.distinctSequence(sequence);
    }

    public static Sequence generateSequence(Producer producer, Transform transform) {
        return SequenceBuilders.generateSequence(producer, transform);
    }

    /**
     * All nine arguments go through in order, including the int i2 and the trailing Object. No
     * defaults are applied in this method.
     */
    public static String joinToString$default(Sequence sequence, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, Transform transform, int i2, Object obj) {
        return SequenceOperators.joinToString(sequence, charSequence, charSequence2, charSequence3, i, charSequence4, transform, i2, obj);
    }

    public static List toList(Sequence sequence) {
        return SequenceOperators.toList(sequence);
    }

    public static Iterable toIterable(Sequence sequence) {
        return SequenceOperators.toIterable(sequence);
    }

    /**
     * n is passed on without any check here, so its range is whatever
     * SequenceOperators.takeSequence accepts.
     */
    public static Sequence takeSequence(Sequence sequence, int n) {
        return SequenceOperators.takeSequence(sequence, n);
    }

    public static Sequence mapSequence(Sequence sequence, Transform transform) {
        return SequenceOperators.mapSequence(sequence, transform);
    }

    /**
     * The same Transform type used for mapping serves as the predicate here, and it is passed on
     * unchanged.
     */
    public static Sequence filterSequence(Sequence sequence, Transform transform) {
        return SequenceOperators.filterSequence(sequence, transform);
    }
}
