// Stand-in for jUPnP's Android module (org.jupnp.android): the service's configuration, bound to
// the loopback interface only, so that no packet leaves this machine.
package org.jupnp.android;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.model.message.StreamRequestMessage;
import org.jupnp.model.message.StreamResponseMessage;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;

public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {
    public AndroidUpnpServiceConfiguration() {
        // Ephemeral ports; the public constructors refuse to run on Android (and under Robolectric).
        super(0, 0, false);
    }

    @Override
    protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
        return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
            @Override
            protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                return iface.isUp() && iface.isLoopback();
            }

            @Override
            protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                return address instanceof Inet4Address && address.isLoopbackAddress();
            }
        };
    }

    /** HTTP requests go to loopback hosts only (a stray announcement could name another host). */
    @Override
    public StreamClient createStreamClient() {
        StreamClient client = super.createStreamClient();
        return new StreamClient() {
            @Override
            public StreamResponseMessage sendRequest(StreamRequestMessage request) throws InterruptedException {
                String host = request.getUri().getHost();
                return host != null && host.startsWith("127.") ? client.sendRequest(request) : null;
            }

            @Override
            public void stop() {
                client.stop();
            }

            @Override
            public StreamClientConfiguration getConfiguration() {
                return client.getConfiguration();
            }
        };
    }
}
