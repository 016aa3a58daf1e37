package org.jupnp.protocol.sync;

import org.jupnp.model.gena.CancelReason;
import org.jupnp.model.gena.RemoteGENASubscription;
import org.jupnp.model.message.StreamResponseMessage;

/** Ends the subscription of a sent unsubscribe (a protected field, so read here in its package). */
public final class UnsubscribeOutcome {
    public static void end(SendingUnsubscribe unsubscribe, StreamResponseMessage response) {
        RemoteGENASubscription subscription = unsubscribe.subscription;
        if (response == null) {
            subscription.end(CancelReason.UNSUBSCRIBE_FAILED, null);
        } else if (response.getOperation().isFailed()) {
            subscription.end(CancelReason.UNSUBSCRIBE_FAILED, response.getOperation());
        } else {
            subscription.end(null, response.getOperation());
        }
    }
}
