/*
 * Encodes one sample of each custom Pigeon type, plus an enum, with the DLNA API codec and decodes
 * it back, requiring a value equal to the original. Equality relies on each type's equals, so a
 * field the codec drops or misreads fails the test.
 */
package app.upnp;

import static org.junit.Assert.assertEquals;

import io.flutter.plugin.common.MessageCodec;
import java.nio.ByteBuffer;
import java.util.List;
import org.junit.Test;

public class MediaCastMessageCodecTest {
    @Test
    public void everyCustomTypeReadsBackEqual() {
        Url url = new Url("http://127.0.0.1/a.mp4");
        TimeDuration duration = new TimeDuration(3600);
        // Reused inside the media item, so a list of nested records is also covered.
        MediaEntry subtitle = new MediaEntry("en", new Url("http://127.0.0.1/en.srt"), "text/srt", "en", "English", true);
        // Reused in the media item and the playback info, so records nested inside other records
        // go through the codec.
        AudioMetadata audio = new AudioMetadata("artist", "album", "genre", duration, url, "description", 7L,
                "object.item.audioItem.musicTrack", "title");
        // Records such as RenderingState, DiscoveryOptions and DlnaDevice carry other custom
        // types, so decoding has to recurse into them.
        List<Object> values = List.of(TransportState.PAUSED, new DeviceUdn("uuid:1"), new VolumeLevel(30),
                new MuteState(true), new RenderingState(new VolumeLevel(30), new MuteState(true)), new MuteOperation(true),
                new TimePosition(65), duration, url, new IpAddress("127.0.0.1"), new NetworkPort(8080),
                new DiscoveryTimeout(5), new SearchTarget("ssdp:all"),
                new DiscoveryOptions(new SearchTarget("ssdp:all"), new DiscoveryTimeout(5)),
                new DeviceIcon("image/png", 48, 32, url),
                new DlnaDevice(new DeviceUdn("uuid:1"), "TV", "type", new ManufacturerDetails("maker", url),
                        new ModelDetails("name", "description", "number", url), new IpAddress("127.0.0.1"),
                        new NetworkPort(8080), url, List.of(new DeviceIcon("image/png", 48, 32, url))),
                new DlnaService("type", "id", url, new Url("http://127.0.0.1/c"), new Url("http://127.0.0.1/e")),
                subtitle, audio,
                new MediaItemDetails("title", duration, "1920x1080", url, "description", "genre", 5000L, "h264"),
                new ImageMetadata("640x480", "description", url, "2024-01-01", "object.item.imageItem", "title"),
                new MediaItem("id", "title", url, "video/mp4", audio, 1000L, List.of(subtitle)),
                new PlaybackInfo(TransportState.PLAYING, new TimePosition(65), duration, "http://127.0.0.1/a.mp4", audio),
                new PlaybackSpeed(1.5));
        // The same codec instance both encodes and decodes each value.
        MessageCodec<Object> codec = MediaCastDlnaApiSetup.getCodec();
        for (Object value : values) {
            ByteBuffer message = codec.encodeMessage(value);
            // encodeMessage leaves the position after the last written byte; flipping sets the
            // limit there and rewinds so decoding starts at the first byte.
            message.flip();
            assertEquals(value, codec.decodeMessage(message));
        }
    }
}
