// Stand-in for a DLNA media renderer on the network (a TV): a jUPnP MediaRenderer (AVTransport,
// RenderingControl, ConnectionManager) running as its own UpnpService on loopback, with its own
// servlet container, announced and found over SSDP on loopback.
package renderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;
import javax.imageio.ImageIO;
import javax.servlet.Servlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.ModelUtil;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.ProtocolInfos;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlErrorCode;
import org.jupnp.support.renderingcontrol.RenderingControlException;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamServer;

public final class StandInRenderer {
    /** Play speeds this renderer accepts; any other is refused with error 717. */
    private static final List<String> SPEEDS = Arrays.asList("1", "2", "0.5");
    /** What it plays, subtitle files included. */
    private static final String SINK = "http-get:*:video/mp4:*,http-get:*:video/*:*,http-get:*:audio/*:*,"
            + "http-get:*:image/*:*,http-get:*:text/srt:*,http-get:*:text/vtt:*";
    private static final UnsignedIntegerFourBytes[] INSTANCES = {new UnsignedIntegerFourBytes(0)};

    private final UpnpService upnpService;
    private final LocalDevice device;

    /** Starts a renderer with this friendly name; its UDN follows from the name. */
    public StandInRenderer(String name) throws Exception {
        UDN udn = new UDN(UUID.nameUUIDFromBytes(("renderer:" + name).getBytes(StandardCharsets.UTF_8)));
        device = new LocalDevice(new DeviceIdentity(udn), new UDADeviceType("MediaRenderer", 1),
                new DeviceDetails(name, new ManufacturerDetails("Stand-in", URI.create("http://127.0.0.1/")),
                        new ModelDetails("Stand-in renderer", "DLNA media renderer on loopback", "1")),
                new Icon("image/png", 48, 48, 24, "icon.png", icon()),
                new LocalService[] {
                    bind(AbstractAVTransportService.class, AVTransport::new),
                    bind(AbstractAudioRenderingControl.class, RenderingControl::new),
                    bind(ConnectionManagerService.class,
                            () -> new ConnectionManagerService(new ProtocolInfos(""), new ProtocolInfos(SINK)))});
        upnpService = new UpnpServiceImpl(new AndroidUpnpServiceConfiguration() {
            @Override
            public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
                return new ServletStreamServerImpl(new ServletStreamServerConfigurationImpl(
                        new OwnServletContainer(), networkAddressFactory.getStreamListenPort()));
            }
        });
        upnpService.startup();
        upnpService.getRegistry().addDevice(device);
    }

    public String getUdn() {
        return device.getIdentity().getUdn().toString();
    }

    public void shutdown() {
        upnpService.shutdown();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> LocalService<T> bind(Class<?> annotated, Supplier<T> instance) {
        LocalService service = new AnnotationLocalServiceBinder().read(annotated);
        service.setManager(new DefaultServiceManager(service, null) {
            @Override
            protected Object createServiceInstance() {
                return instance.get();
            }
        });
        return service;
    }

    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0x3366cc);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The transport: what is loaded, its state, speed and position (which runs on while playing). */
    public static final class AVTransport extends AbstractAVTransportService {
        private String uri;
        private String metadata = "NOT_IMPLEMENTED";
        private String duration = "00:00:00";
        private TransportState state = TransportState.NO_MEDIA_PRESENT;
        private String speed = "1";
        private long positionMillis;
        private long playingSince;

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return INSTANCES;
        }

        private static void check(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            if (instanceId.getValue() != 0) {
                throw new AVTransportException(AVTransportErrorCode.INVALID_INSTANCE_ID);
            }
        }

        /**
         * Nothing is decoded, so the position comes from the clock: stored millis, plus elapsed
         * millis times speed while playing, capped at a known duration. For example, 10 000 ms
         * stored and 4 000 ms of playing at speed 2 give 18 000 ms.
         */
        private long position() {
            long position = positionMillis;
            if (state == TransportState.PLAYING) {
                position += (long) ((System.currentTimeMillis() - playingSince) * Double.parseDouble(speed));
            }
            long end = ModelUtil.fromTimeString(duration) * 1000;
            return end > 0 ? Math.min(position, end) : position;
        }

        @Override
        public synchronized void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI,
                String currentURIMetaData) throws AVTransportException {
            check(instanceId);
            uri = currentURI;
            metadata = currentURIMetaData == null || currentURIMetaData.isEmpty() ? "NOT_IMPLEMENTED" : currentURIMetaData;
            duration = "00:00:00";
            try {
                // The duration comes only from the first resource in DIDL-Lite metadata, because
                // the media itself is never fetched. Without that metadata the duration stays
                // 00:00:00 and position() has no cap.
                Res res = new DIDLParser().parse(metadata).getItems().get(0).getFirstResource();
                if (res != null && res.getDuration() != null) {
                    duration = ModelUtil.toTimeString(ModelUtil.fromTimeString(res.getDuration()));
                }
            } catch (Exception e) {
                // no DIDL-Lite, or no duration in it
            }
            state = TransportState.STOPPED;
            positionMillis = 0;
        }

        @Override
        public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData)
                throws AVTransportException {
            // Unlike renderers that can queue a next track, this one always refuses.
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }

        @Override
        public synchronized MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            return new MediaInfo(uri, metadata);
        }

        @Override
        public synchronized TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            return new TransportInfo(state, speed);
        }

        @Override
        public synchronized PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            String time = ModelUtil.toTimeString(position() / 1000);
            return new PositionInfo(1, duration, metadata, uri, time, time, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        @Override
        public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            return new DeviceCapabilities(new StorageMedium[] {StorageMedium.NETWORK});
        }

        @Override
        public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            return new TransportSettings();
        }

        @Override
        public synchronized void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            state = uri == null ? TransportState.NO_MEDIA_PRESENT : TransportState.STOPPED;
            positionMillis = 0;
        }

        @Override
        public synchronized void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
            check(instanceId);
            if (uri == null) {
                throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No media");
            }
            if (!SPEEDS.contains(speed)) {
                throw new AVTransportException(717, "Play speed not supported: " + speed);
            }
            positionMillis = position();
            playingSince = System.currentTimeMillis();
            this.speed = speed;
            state = TransportState.PLAYING;
        }

        @Override
        public synchronized void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            check(instanceId);
            if (state != TransportState.PLAYING) {
                throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "Not playing");
            }
            positionMillis = position();
            state = TransportState.PAUSED_PLAYBACK;
        }

        @Override
        public synchronized void seek(UnsignedIntegerFourBytes instanceId, String unit, String target)
                throws AVTransportException {
            check(instanceId);
            if (!SeekMode.REL_TIME.toString().equals(unit)) {
                throw new AVTransportException(AVTransportErrorCode.SEEKMODE_NOT_SUPPORTED, unit);
            }
            if (uri == null) {
                throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE, "No media");
            }
            try {
                // The target is not checked against the duration; a seek past the end only shows
                // when position() caps it.
                positionMillis = ModelUtil.fromTimeString(target) * 1000;
            } catch (RuntimeException e) {
                throw new AVTransportException(AVTransportErrorCode.ILLEGAL_SEEK_TARGET, target);
            }
            playingSince = System.currentTimeMillis();
        }

        @Override
        public void record(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }

        @Override
        public void next(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }

        @Override
        public void previous(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.TRANSITION_NOT_AVAILABLE);
        }

        @Override
        public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.PLAYMODE_NOT_SUPPORTED);
        }

        @Override
        public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode)
                throws AVTransportException {
            throw new AVTransportException(AVTransportErrorCode.RECORDQUALITYMODE_NOT_SUPPORTED);
        }

        @Override
        protected synchronized TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
            if (state == TransportState.PLAYING) {
                return new TransportAction[] {TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
            }
            return uri == null ? new TransportAction[0]
                    : new TransportAction[] {TransportAction.Play, TransportAction.Stop, TransportAction.Seek};
        }
    }

    /** The Master channel's volume (0 to 100) and mute. */
    public static final class RenderingControl extends AbstractAudioRenderingControl {
        private int volume = 50;
        private boolean mute;

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return INSTANCES;
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[] {Channel.Master};
        }

        private void check(UnsignedIntegerFourBytes instanceId, String channel) throws RenderingControlException {
            if (instanceId.getValue() != 0) {
                throw new RenderingControlException(RenderingControlErrorCode.INVALID_INSTANCE_ID);
            }
            if (getChannel(channel) != Channel.Master) {
                throw new RenderingControlException(RenderingControlErrorCode.INVALID_INSTANCE_ID, channel);
            }
        }

        @Override
        public synchronized boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName)
                throws RenderingControlException {
            check(instanceId, channelName);
            return mute;
        }

        @Override
        public synchronized void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute)
                throws RenderingControlException {
            check(instanceId, channelName);
            mute = desiredMute;
        }

        @Override
        public synchronized UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName)
                throws RenderingControlException {
            check(instanceId, channelName);
            return new UnsignedIntegerTwoBytes(volume);
        }

        @Override
        public synchronized void setVolume(UnsignedIntegerFourBytes instanceId, String channelName,
                UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
            check(instanceId, channelName);
            if (desiredVolume.getValue() > 100) {
                throw new RenderingControlException(org.jupnp.model.types.ErrorCode.ARGUMENT_VALUE_OUT_OF_RANGE,
                        "Volume " + desiredVolume.getValue());
            }
            volume = desiredVolume.getValue().intValue();
        }
    }

    /** jUPnP's Jetty container is one per JVM (the app's): the renderer serves its own. */
    private static final class OwnServletContainer implements ServletContainerAdapter {
        private final Server server = new Server();

        /**
         * The executor that jUPnP passes in is ignored; Jetty's Server serves requests on its own
         * default thread pool.
         */
        @Override
        public void setExecutorService(ExecutorService executorService) {
        }

        @Override
        public synchronized int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            connector.open();
            server.addConnector(connector);
            return connector.getLocalPort();
        }

        @Override
        public synchronized void registerServlet(String contextPath, Servlet servlet) {
            ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            if (contextPath != null && !contextPath.isEmpty()) {
                handler.setContextPath(contextPath);
            }
            handler.addServlet(new ServletHolder(servlet), "/*");
            // Each call replaces the server's handler, so only the servlet registered last is
            // served.
            server.setHandler(handler);
        }

        @Override
        public synchronized void startIfNotRunning() {
            try {
                if (!server.isStarted() && !server.isStarting()) {
                    server.start();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public synchronized void stopIfRunning() {
            try {
                if (!server.isStopped() && !server.isStopping()) {
                    server.stop();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
