/*
 * Handles a jUPnP action's outcome in one of two modes chosen by the constructor. In mode 0, set
 * by the four-argument constructor, a wrapped callback is run first and a cancellable coroutine
 * continuation is then resumed. In mode 1, set by the three-argument constructor, the result of a
 * playback speed request is logged, and a failure also throws.
 */
package app.upnp.connection;

import android.util.Log;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuation;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public final class PlaybackSpeedCallback extends ActionCallback {
    /**
     * Either 0 or 1, set only by the constructors; both switch defaults treat any value other than
     * 0 as mode 1.
     */
    public final int mode;
    /**
     * Holds the wrapped ActionCallback in mode 0 and the speed string in mode 1, so each cast must
     * match the mode.
     */
    public final Object speed;
    /**
     * Holds the CancellableContinuation in mode 0 and the device id string in mode 1.
     */
    public final Object deviceId;

    public PlaybackSpeedCallback(long j, ActionCallback actionCallback, CancellableContinuation completionContinuation, ActionInvocation actionInvocation) {
        super(actionInvocation);
        this.mode = 0;
        this.speed = actionCallback;
        this.deviceId = completionContinuation;
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
        Exception exc;
        switch (this.mode) {
            case 0:
                CancellableContinuation completionContinuation = (CancellableContinuation) this.deviceId;
                System.currentTimeMillis();
                try {
                    ((ActionCallback) this.speed).failure(actionInvocation, upnpResponse, str);
                    // Example: a null message resumes the continuation with RuntimeException("UPnP
                    // action failed").
                    if (str == null) {
                        str = "UPnP action failed";
                    }
                    RuntimeException runtimeException = new RuntimeException(str);
                    completionContinuation.resumeWith(ResultKt.createFailure(runtimeException));
                    return;
                } catch (Exception e) {
                    exc = e;
                    completionContinuation.resumeWith(ResultKt.createFailure(exc));
                    return;
                }
            default:
                String str2 = (String) this.deviceId;
                Log.e("MediaControlManager", "Failed to set playback speed for device " + str2 + ": " + str);
                // After logging, failure always ends by throwing, with the device id and the
                // message in the exception's text.
                throw new UnsupportedOperationException("Device " + str2 + " does not support playback speed control: " + str);
        }
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void success(ActionInvocation actionInvocation) {
        Exception exc;
        switch (this.mode) {
            case 0:
                CancellableContinuation completionContinuation = (CancellableContinuation) this.deviceId;
                ActionCallback actionCallback = (ActionCallback) this.speed;
                System.currentTimeMillis();
                try {
                    actionCallback.success(actionInvocation);
                    // The resumed value is the wrapped callback object itself, so the coroutine
                    // can read the results from it.
                    completionContinuation.resumeWith(actionCallback);
                    return;
                } catch (Exception e) {
                    exc = e;
                    completionContinuation.resumeWith(ResultKt.createFailure(exc));
                    return;
                }
            default:
                Log.d("MediaControlManager", "Playback speed set to " + ((String) this.speed) + " for device " + ((String) this.deviceId));
                return;
        }
    }

    public PlaybackSpeedCallback(ActionInvocation actionInvocation, String str, String str2) {
        super(actionInvocation);
        this.mode = 1;
        this.speed = str;
        this.deviceId = str2;
    }
}
