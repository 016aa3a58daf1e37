/*
 * A Function0 that builds one of three connection objects for a UpnpPlugin, chosen by the index
 * fixed at construction. Each invoke call creates a new object.
 */
package app.upnp;

import app.upnp.connection.RemoteClient;
import app.upnp.connection.RenderingControlClient;
import app.upnp.connection.UpnpServiceHolder;
import kotlin.jvm.functions.Function0;

public final class ServiceFactory implements Function0 {

    public final int index;

    public final UpnpPlugin owner;

    public ServiceFactory(UpnpPlugin upnpServiceHolder, int i) {
        this.index = i;
        this.owner = upnpServiceHolder;
    }

    @Override
    public final Object invoke() {
        // Any index other than 0 or 1, such as 2 or -1, builds a RenderingControlClient.
        switch (this.index) {
            case 0:
                return new RemoteClient(this.owner);
            case 1:
                // Reads the owner's service and listeners at call time, not at construction.
                return new UpnpServiceHolder(this.owner.service, this.owner.listeners);
            default:
                return new RenderingControlClient(this.owner);
        }
    }
}
