/*
 * Sends the AVTransport Play action to a given service through jUPnP's Play callback. Both
 * outcomes are overridden to walk the invocation's argument values: the inputs on failure and the
 * outputs on success.
 */
package app.upnp.connection;

import org.jupnp.model.action.ActionArgumentValue;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;

public final class LoggingPlayCallback extends Play {
    @Override // org.jupnp.controlpoint.ActionCallback
    public final void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String str) {
        ActionArgumentValue[] input;
        // The invocation and its input array are both checked for null, so a failure without them
        // returns without looping.
        if (actionInvocation != null && (input = actionInvocation.getInput()) != null) {
            for (ActionArgumentValue actionArgumentValue : input) {
            }
        }
    }

    @Override // org.jupnp.controlpoint.ActionCallback
    public final void success(ActionInvocation actionInvocation) {
        ActionArgumentValue[] output;
        // The same null guards apply to the output array.
        if (actionInvocation != null && (output = actionInvocation.getOutput()) != null) {
            for (ActionArgumentValue actionArgumentValue : output) {
            }
        }
    }

    /**
     * Play's constructor builds the action invocation for this service.
     */
    public LoggingPlayCallback(Service service) {
        super(service);
    }
}
