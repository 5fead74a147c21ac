/*
 * Collects a Sequence into a suspending emitter. collectFrom hands the sequence's iterator to
 * emitAll, and subclasses implement emit and emitAll.
 */
package sequence.utils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

import java.util.Iterator;

public abstract class IterableCollector {
    public abstract Object emit(Object obj, Continuation continuation);

    public abstract Object emitAll(Iterator it, Continuation continuation);

    public final Object collectFrom(Sequence src, Continuation continuation) {
        Object result = emitAll(src.iterator(), continuation);
        // a suspended call hands its marker back to the caller
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        // Any result from emitAll other than the suspension marker is discarded, and completion is
        // reported as Unit.
        return Unit.INSTANCE;
    }
}
