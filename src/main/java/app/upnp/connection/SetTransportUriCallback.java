/*
 * Issues the AVTransport SetAVTransportURI action for a service with the given URI and metadata
 * strings, and chooses how to handle the outcome by mode. Mode 0 walks the invocation's argument
 * values and returns. Any other mode throws on failure and does nothing on success.
 */
package app.upnp.connection;

import org.jupnp.model.action.ActionArgumentValue;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;

public final class SetTransportUriCallback extends SetAVTransportURI {
    /**
     * Fixed by the constructor's last argument; only 0 selects the branches that walk the argument
     * values.
     */
    public final int mode;

    private final void reportSetUri(ActionInvocation actionInvocation) {
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
        ActionArgumentValue[] input;
        switch (this.mode) {
            case 0:
                // The invocation and its input array are checked for null before the loop.
                if (actionInvocation != null && (input = actionInvocation.getInput()) != null) {
                    for (ActionArgumentValue actionArgumentValue : input) {
                    }
                }
                return;
            default:
                // A null response puts the text "null" into the message. For example, a null
                // response with the message timeout gives "SetAVTransportURI failed: null -
                // timeout".
                String str2 = upnpResponse != null ? upnpResponse.getResponseDetails() : null;
                throw new RuntimeException("SetAVTransportURI failed: " + str2 + " - " + str);
        }
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void success(ActionInvocation actionInvocation) {
        ActionArgumentValue[] output;
        switch (this.mode) {
            case 0:
                if (actionInvocation != null && (output = actionInvocation.getOutput()) != null) {
                    for (ActionArgumentValue actionArgumentValue : output) {
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * The two strings go to SetAVTransportURI in order, as the URI and then its metadata.
     */
    public SetTransportUriCallback(Service service, String str, String str2, int i) {
        super(service, str, str2);
        this.mode = i;
    }
}
