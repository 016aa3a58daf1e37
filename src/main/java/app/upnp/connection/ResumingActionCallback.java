/*
 * Turns a jUPnP action's outcome into a Boolean for a suspended coroutine. Success resumes the
 * continuation with true and failure with false, so a failure reaches the coroutine as a value,
 * not as an exception.
 */
package app.upnp.connection;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

import kotlin.coroutines.Continuation;

public final class ResumingActionCallback extends ActionCallback {
    /**
     * The two switch branches behave the same in both success and failure, so this value changes
     * no outcome.
     */
    public final int mode;
    /**
     * Each call to success or failure resumes it once; the failure's response and message are
     * discarded.
     */
    public final Continuation continuation;

    public ResumingActionCallback(ActionInvocation actionInvocation, Continuation continuation, int i) {
        super(actionInvocation);
        this.mode = i;
        this.continuation = continuation;
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
        switch (this.mode) {
            case 0:
                this.continuation.resumeWith(Boolean.FALSE);
                break;
            default:
                this.continuation.resumeWith(Boolean.FALSE);
                break;
        }
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void success(ActionInvocation actionInvocation) {
        switch (this.mode) {
            case 0:
                this.continuation.resumeWith(Boolean.TRUE);
                break;
            default:
                this.continuation.resumeWith(Boolean.TRUE);
                break;
        }
    }
}
