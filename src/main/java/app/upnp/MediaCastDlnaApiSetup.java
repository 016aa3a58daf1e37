/*
 * Registers or clears the message handlers for the MediaCastDlnaApi operations on a Flutter
 * BinaryMessenger. setUp builds one BasicMessageChannel per operation, 27 in all, each named from
 * a fixed channel string through ChannelNames.build. Every channel uses the codec that getCodec
 * returns. With a non-null UpnpPlugin, each channel gets an ApiMessageHandler carrying that plugin
 * and its own index. With null, each channel's handler is set to null, which unregisters it in
 * Flutter's BasicMessageChannel. The codec is created lazily on first use and then shared.
 */
package app.upnp;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class MediaCastDlnaApiSetup {
    /**
     * The single object created in the static initializer. It is assigned before codec$delegate,
     * but the codec does not depend on it.
     */
    public static final MediaCastDlnaApiSetup instance;
    /**
     * Holds the codec provider without running it. PluginApiProvider(0) is only invoked on the
     * first getValue call.
     */
    public static final Lazy codec$delegate;

    static {
        // The static initializer runs once, when the class is first used, so instance and
        // codec$delegate are set before any static method can read them.
        MediaCastDlnaApiSetup setup = new MediaCastDlnaApiSetup();
        instance = setup;
        // kotlin's lazy uses synchronized initialization by default, so concurrent first calls to
        // getCodec still build the codec only once.
        codec$delegate = LazyKt.lazy(new PluginApiProvider(0));
    }

    /**
     * Every channel in setUp calls this method, so all 27 channels share the same codec object.
     * The first call builds it, and later calls return the cached value.
     */
    public static MessageCodec getCodec() {
        return (MessageCodec)MediaCastDlnaApiSetup.codec$delegate.getValue();
    }

    /**
     * Can be called again with the same messenger: a non-null api installs new handlers and a null
     * api clears them. The handlers built here differ only in the index passed to
     * ApiMessageHandler.
     */
    public static void setUp(MediaCastDlnaApiSetup setup, BinaryMessenger binaryMessenger, UpnpPlugin api) {
        String s = "";
        if(!"".isEmpty()) {
            s = "." + "";
        }
        // Each channel is built from three parts: the messenger, a name from ChannelNames.build,
        // and the shared codec. The Flutter side must use the same name and codec for messages to
        // reach the handler.
        BasicMessageChannel initializeUpnpServiceChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.initializeUpnpService", s), getCodec());
        // The null check is repeated for every channel, so a null api leaves none of the 27
        // channels with a handler.
        if(api != null) {
            // Indices are not given in channel order: this first channel takes 10, and the next
            // one takes 2.
            initializeUpnpServiceChannel.setMessageHandler(new ApiMessageHandler(api, 10));
        }
        else {
            // Setting a null handler removes any handler an earlier setUp call installed for this
            // channel name.
            initializeUpnpServiceChannel.setMessageHandler(null);
        }
        BasicMessageChannel isUpnpServiceInitializedChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.isUpnpServiceInitialized", s), getCodec());
        if(api != null) {
            // Index 2 is used here, so the numbering later skips from 1 to 3 for setVolume.
            isUpnpServiceInitializedChannel.setMessageHandler(new ApiMessageHandler(api, 2));
        }
        else {
            isUpnpServiceInitializedChannel.setMessageHandler(null);
        }
        BasicMessageChannel shutdownUpnpServiceChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.shutdownUpnpService", s), getCodec());
        if(api != null) {
            // From shutdownUpnpService through pause, the indices rise by one per channel, from 11
            // to 26.
            shutdownUpnpServiceChannel.setMessageHandler(new ApiMessageHandler(api, 11));
        }
        else {
            shutdownUpnpServiceChannel.setMessageHandler(null);
        }
        BasicMessageChannel startDiscoveryChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.startDiscovery", s), getCodec());
        if(api != null) {
            startDiscoveryChannel.setMessageHandler(new ApiMessageHandler(api, 12));
        }
        else {
            startDiscoveryChannel.setMessageHandler(null);
        }
        BasicMessageChannel stopDiscoveryChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.stopDiscovery", s), getCodec());
        if(api != null) {
            stopDiscoveryChannel.setMessageHandler(new ApiMessageHandler(api, 13));
        }
        else {
            stopDiscoveryChannel.setMessageHandler(null);
        }
        BasicMessageChannel getDiscoveredDevicesChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getDiscoveredDevices", s), getCodec());
        if(api != null) {
            getDiscoveredDevicesChannel.setMessageHandler(new ApiMessageHandler(api, 14));
        }
        else {
            getDiscoveredDevicesChannel.setMessageHandler(null);
        }
        BasicMessageChannel refreshDeviceChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.refreshDevice", s), getCodec());
        if(api != null) {
            refreshDeviceChannel.setMessageHandler(new ApiMessageHandler(api, 15));
        }
        else {
            refreshDeviceChannel.setMessageHandler(null);
        }
        BasicMessageChannel getDeviceServicesChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getDeviceServices", s), getCodec());
        if(api != null) {
            // Each channel owns its own index. Giving two channels the same number would build two
            // handlers that differ in nothing but their channel name.
            getDeviceServicesChannel.setMessageHandler(new ApiMessageHandler(api, 16));
        }
        else {
            getDeviceServicesChannel.setMessageHandler(null);
        }
        BasicMessageChannel hasServiceChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.hasService", s), getCodec());
        if(api != null) {
            hasServiceChannel.setMessageHandler(new ApiMessageHandler(api, 17));
        }
        else {
            hasServiceChannel.setMessageHandler(null);
        }
        BasicMessageChannel isDeviceOnlineChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.isDeviceOnline", s), getCodec());
        if(api != null) {
            isDeviceOnlineChannel.setMessageHandler(new ApiMessageHandler(api, 18));
        }
        else {
            isDeviceOnlineChannel.setMessageHandler(null);
        }
        BasicMessageChannel setMediaUriChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setMediaUri", s), getCodec());
        if(api != null) {
            setMediaUriChannel.setMessageHandler(new ApiMessageHandler(api, 19));
        }
        else {
            setMediaUriChannel.setMessageHandler(null);
        }
        BasicMessageChannel setMediaUriWithSubtitlesChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setMediaUriWithSubtitles", s), getCodec());
        if(api != null) {
            setMediaUriWithSubtitlesChannel.setMessageHandler(new ApiMessageHandler(api, 20));
        }
        else {
            setMediaUriWithSubtitlesChannel.setMessageHandler(null);
        }
        BasicMessageChannel supportsSubtitleControlChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.supportsSubtitleControl", s), getCodec());
        if(api != null) {
            supportsSubtitleControlChannel.setMessageHandler(new ApiMessageHandler(api, 21));
        }
        else {
            supportsSubtitleControlChannel.setMessageHandler(null);
        }
        BasicMessageChannel setSubtitleTrackChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setSubtitleTrack", s), getCodec());
        if(api != null) {
            setSubtitleTrackChannel.setMessageHandler(new ApiMessageHandler(api, 22));
        }
        else {
            setSubtitleTrackChannel.setMessageHandler(null);
        }
        BasicMessageChannel getAvailableSubtitleTracksChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getAvailableSubtitleTracks", s), getCodec());
        if(api != null) {
            getAvailableSubtitleTracksChannel.setMessageHandler(new ApiMessageHandler(api, 23));
        }
        else {
            getAvailableSubtitleTracksChannel.setMessageHandler(null);
        }
        BasicMessageChannel getCurrentSubtitleTrackChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getCurrentSubtitleTrack", s), getCodec());
        if(api != null) {
            getCurrentSubtitleTrackChannel.setMessageHandler(new ApiMessageHandler(api, 24));
        }
        else {
            getCurrentSubtitleTrackChannel.setMessageHandler(null);
        }
        BasicMessageChannel playChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.play", s), getCodec());
        if(api != null) {
            // Index 25 is the highest the reply side handles with an explicit case. It lands here,
            // and pause below gets 26.
            playChannel.setMessageHandler(new ApiMessageHandler(api, 25));
        }
        else {
            playChannel.setMessageHandler(null);
        }
        BasicMessageChannel pauseChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.pause", s), getCodec());
        if(api != null) {
            // 26 is the largest index passed in setUp. After it, the numbering starts again at 0
            // for stop.
            pauseChannel.setMessageHandler(new ApiMessageHandler(api, 26));
        }
        else {
            pauseChannel.setMessageHandler(null);
        }
        BasicMessageChannel stopChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.stop", s), getCodec());
        if(api != null) {
            // Index 0 starts the second run of numbers, which covers 0, 1 and 3 through 9 across
            // the remaining channels.
            stopChannel.setMessageHandler(new ApiMessageHandler(api, 0));
        }
        else {
            stopChannel.setMessageHandler(null);
        }
        BasicMessageChannel seekChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.seek", s), getCodec());
        if(api != null) {
            // Seek takes index 1, then setVolume jumps to 3 because 2 is already in use.
            seekChannel.setMessageHandler(new ApiMessageHandler(api, 1));
        }
        else {
            seekChannel.setMessageHandler(null);
        }
        BasicMessageChannel setVolumeChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setVolume", s), getCodec());
        if(api != null) {
            // Counting all 27 channels, every index from 0 to 26 is used exactly once.
            setVolumeChannel.setMessageHandler(new ApiMessageHandler(api, 3));
        }
        else {
            setVolumeChannel.setMessageHandler(null);
        }
        BasicMessageChannel getVolumeInfoChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getVolumeInfo", s), getCodec());
        if(api != null) {
            getVolumeInfoChannel.setMessageHandler(new ApiMessageHandler(api, 4));
        }
        else {
            getVolumeInfoChannel.setMessageHandler(null);
        }
        BasicMessageChannel setMuteChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setMute", s), getCodec());
        if(api != null) {
            setMuteChannel.setMessageHandler(new ApiMessageHandler(api, 5));
        }
        else {
            setMuteChannel.setMessageHandler(null);
        }
        BasicMessageChannel getPlaybackInfoChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getPlaybackInfo", s), getCodec());
        if(api != null) {
            // Indices 4 through 9 follow in channel order down to setPlaybackSpeed.
            getPlaybackInfoChannel.setMessageHandler(new ApiMessageHandler(api, 6));
        }
        else {
            getPlaybackInfoChannel.setMessageHandler(null);
        }
        BasicMessageChannel getCurrentPositionChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getCurrentPosition", s), getCodec());
        if(api != null) {
            getCurrentPositionChannel.setMessageHandler(new ApiMessageHandler(api, 7));
        }
        else {
            getCurrentPositionChannel.setMessageHandler(null);
        }
        BasicMessageChannel getTransportStateChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.getTransportState", s), getCodec());
        if(api != null) {
            getTransportStateChannel.setMessageHandler(new ApiMessageHandler(api, 8));
        }
        else {
            getTransportStateChannel.setMessageHandler(null);
        }
        // The last channel uses an early return instead of an else block, but the result is the
        // same as for the others: a handler when api is non-null, none otherwise.
        BasicMessageChannel setPlaybackSpeedChannel = new BasicMessageChannel(binaryMessenger, ChannelNames.build("dev.flutter.pigeon.media_cast_dlna.MediaCastDlnaApi.setPlaybackSpeed", s), getCodec());
        if(api != null) {
            setPlaybackSpeedChannel.setMessageHandler(new ApiMessageHandler(api, 9));
            // Returning here skips the null assignment below, which only runs when api is null.
            return;
        }
        setPlaybackSpeedChannel.setMessageHandler(null);
    }
}
