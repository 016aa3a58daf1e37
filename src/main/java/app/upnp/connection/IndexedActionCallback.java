/*
 * A jUPnP action callback tagged with an integer index that the caller chooses. The index is fixed
 * at construction, and success and failure each read it. The private handle and log methods take
 * the invocation, and the handlers also take the response and message, but neither success nor
 * failure calls any of them. Completing the action therefore changes no state in this object.
 */
package app.upnp.connection;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;

public final class IndexedActionCallback extends ActionCallback {
    /**
     * Set once by the constructor; nothing in this class limits its range.
     */
    public final int index;

    /**
     * The invocation goes to ActionCallback, which holds it and passes it back to success or
     * failure.
     */
    public IndexedActionCallback(ActionInvocation actionInvocation, int i) {
        super(actionInvocation);
        this.index = i;
    }

    private final void handleBuffering(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void handleError(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void handlePaused(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void handleSeeked(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void handleStarted(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void handleStopped(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
    }

    private final void logCompletion(ActionInvocation actionInvocation) {
    }

    private final void logInput(ActionInvocation actionInvocation) {
    }

    private final void logOutput(ActionInvocation actionInvocation) {
    }

    private final void logRequest(ActionInvocation actionInvocation) {
    }

    private final void logResponse(ActionInvocation actionInvocation) {
    }

    private final void logTiming(ActionInvocation actionInvocation) {
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
        int i = this.index;
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void success(ActionInvocation actionInvocation) {
        int i = this.index;
    }
}
