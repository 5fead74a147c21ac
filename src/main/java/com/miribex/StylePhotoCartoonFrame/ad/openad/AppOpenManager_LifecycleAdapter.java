/*
 * Dispatches lifecycle events to AppOpenManager: only ON_START is handled, by calling onStart, and
 * "any event" dispatches are ignored. When a MethodCallsLogger is passed, onStart runs only if the
 * logger approves the call, which keeps it from running twice for one event.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements androidx.lifecycle.GeneratedAdapter {
    final AppOpenManager owner;

    AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event.equals(Lifecycle.Event.ON_START)) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.owner.onStart();
            }

            return;
        }
    }
}
