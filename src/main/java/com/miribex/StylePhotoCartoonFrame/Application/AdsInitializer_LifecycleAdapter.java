/*
 * Forwards process lifecycle events to AdsInitializer without reflection. Only ON_START is
 * handled, by calling onMoveToFore, and calls made for the any-event pass return at once. When a
 * MethodCallsLogger is given, the call runs only if the logger approves it, which keeps the method
 * from running twice for one event.
 */
package com.miribex.StylePhotoCartoonFrame.Application;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdsInitializer_LifecycleAdapter implements GeneratedAdapter {

    final AdsInitializer owner;

    AdsInitializer_LifecycleAdapter(AdsInitializer receiver) {
        this.owner = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToFore", 1)) {
                this.owner.onMoveToFore();
            }

            return;
        }
    }
}
