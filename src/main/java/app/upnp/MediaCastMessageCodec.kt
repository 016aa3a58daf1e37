/*
 * Converts the plugin's wrapper and record types to and from Flutter's standard binary message
 * format, and hands every other value to the inherited codec. Writing emits a one-byte tag, then
 * passes a list of the object's fields back to writeValue, so nested custom types are tagged in
 * turn and plain fields use the standard encoding. Reading works in reverse. The readValue call on
 * the list decodes nested tagged values first, so when a case casts it[i] to a type such as
 * VolumeLevel, that object already exists. Both methods must keep the same tag for each type and
 * the same field order in each list.
 */
package app.upnp

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Binary codec for the plugin's custom message types. Each type is tagged
 * with its own type byte (129 to 154) and sent as a list of its fields.
 * Enums are sent as their raw value.
 */
@Suppress("UNCHECKED_CAST")
class MediaCastMessageCodec : StandardMessageCodec() {
  /**
   * Each case reads one more value from the buffer, which is expected to be a list for every tag
   * except 129. If it is not a list, the safe cast yields null and null is returned. If the list
   * holds an element of the wrong type, or a null where a non-null type is expected, the cast
   * throws instead.
   */
  override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
      return when (type.toInt()) {
        // Byte is signed, so tag 129 arrives as -127. Converting the label with
        // 129.toByte().toInt() also gives -127, which is why the labels go through toByte rather
        // than being compared as a plain 129.
        129.toByte().toInt() -> {
          return (readValue(buffer) as Long?)?.let {
            // TransportState is carried as its bare raw number rather than a list. The Long is
            // narrowed to Int and matched against each constant's raw, and a number that matches
            // no constant yields null instead of an error.
            TransportState.values().firstOrNull { state -> state.raw == it.toInt() }
          }
        }
        130.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            DeviceUdn(it[0] as String)
          }
        }
        131.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            VolumeLevel(it[0] as Long)
          }
        }
        132.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            MuteState(it[0] as Boolean)
          }
        }
        133.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            // Both elements were already decoded through their own tags, 131 and 132, by the
            // readValue call, so these casts only recover the static type.
            RenderingState(it[0] as VolumeLevel, it[1] as MuteState)
          }
        }
        134.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            MuteOperation(it[0] as Boolean)
          }
        }
        135.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            TimePosition(it[0] as Long)
          }
        }
        136.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            TimeDuration(it[0] as Long)
          }
        }
        137.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            Url(it[0] as String)
          }
        }
        138.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            IpAddress(it[0] as String)
          }
        }
        139.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            NetworkPort(it[0] as Long)
          }
        }
        140.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            DiscoveryTimeout(it[0] as Long)
          }
        }
        141.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            SearchTarget(it[0] as String)
          }
        }
        142.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            // A missing search target travels as null in slot 0 and passes the nullable cast,
            // while the timeout in slot 1 must be present.
            DiscoveryOptions(it[0] as SearchTarget?, it[1] as DiscoveryTimeout)
          }
        }
        143.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            DeviceIcon(it[0] as String, it[1] as Long, it[2] as Long, it[3] as Url)
          }
        }
        144.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            ManufacturerDetails(it[0] as String, it[1] as Url?)
          }
        }
        145.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            ModelDetails(it[0] as String, it[1] as String?, it[2] as String?, it[3] as Url?)
          }
        }
        146.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            // Slot order must match the list built for DlnaDevice in writeValue. The icons element
            // comes back as a list whose items were decoded through tag 143, and the cast to
            // List<DeviceIcon> is unchecked, so the item types are not verified here.
            DlnaDevice(it[0] as DeviceUdn, it[1] as String, it[2] as String, it[3] as ManufacturerDetails, it[4] as ModelDetails, it[5] as IpAddress, it[6] as NetworkPort, it[7] as Url?, it[8] as List<DeviceIcon>?)
          }
        }
        147.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            DlnaService(it[0] as String, it[1] as String, it[2] as Url, it[3] as Url, it[4] as Url)
          }
        }
        148.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            MediaEntry(it[0] as String, it[1] as Url, it[2] as String, it[3] as String, it[4] as String?, it[5] as Boolean?)
          }
        }
        149.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            AudioMetadata(it[0] as String?, it[1] as String?, it[2] as String?, it[3] as TimeDuration?, it[4] as Url?, it[5] as String?, it[6] as Long?, it[7] as String?, it[8] as String?)
          }
        }
        150.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            MediaItemDetails(it[0] as String?, it[1] as TimeDuration?, it[2] as String?, it[3] as Url?, it[4] as String?, it[5] as String?, it[6] as Long?, it[7] as String?)
          }
        }
        151.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            ImageMetadata(it[0] as String?, it[1] as String?, it[2] as Url?, it[3] as String?, it[4] as String?, it[5] as String?)
          }
        }
        152.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            // The metadata slot is cast only to BaseMetadata?, so the tag that was read for that
            // element decides its concrete class.
            MediaItem(it[0] as String, it[1] as String, it[2] as Url, it[3] as String, it[4] as BaseMetadata?, it[5] as Long?, it[6] as List<MediaEntry>?)
          }
        }
        153.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            PlaybackInfo(it[0] as TransportState, it[1] as TimePosition, it[2] as TimeDuration, it[3] as String?, it[4] as BaseMetadata?)
          }
        }
        154.toByte().toInt() -> {
          return (readValue(buffer) as? List<Any?>)?.let {
            PlaybackSpeed(it[0] as Double)
          }
        }
        else -> super.readValueOfType(type, buffer)
      }
  }
  /**
   * The branches test the runtime class, so a value that matches none of these types goes to the
   * inherited writer, and that includes null and all standard types.
   */
  override fun writeValue(stream: ByteArrayOutputStream, value: Any?)   {
    when (value) {
      is TransportState -> {
        // OutputStream.write keeps only the low eight bits of its int, so 129 is emitted as the
        // byte that readValueOfType sees as -127.
        stream.write(129)
        // The raw value is written as a bare Long rather than a one-element list, which matches
        // what the reader for tag 129 expects.
        writeValue(stream, value.raw.toLong())
      }
      is DeviceUdn -> {
        stream.write(130)
        writeValue(stream, listOf(value.value))
      }
      is VolumeLevel -> {
        stream.write(131)
        writeValue(stream, listOf(value.value))
      }
      is MuteState -> {
        stream.write(132)
        writeValue(stream, listOf(value.isMuted))
      }
      is RenderingState -> {
        stream.write(133)
        // The wrapper objects are passed rather than their inner values, so each one is written
        // with its own tag, 131 or 132, inside the list.
        writeValue(stream, listOf(value.volume, value.muteState))
      }
      is MuteOperation -> {
        stream.write(134)
        writeValue(stream, listOf(value.shouldMute))
      }
      is TimePosition -> {
        stream.write(135)
        writeValue(stream, listOf(value.value))
      }
      is TimeDuration -> {
        stream.write(136)
        writeValue(stream, listOf(value.value))
      }
      is Url -> {
        stream.write(137)
        writeValue(stream, listOf(value.value))
      }
      is IpAddress -> {
        stream.write(138)
        writeValue(stream, listOf(value.value))
      }
      is NetworkPort -> {
        stream.write(139)
        writeValue(stream, listOf(value.value))
      }
      is DiscoveryTimeout -> {
        stream.write(140)
        writeValue(stream, listOf(value.seconds))
      }
      is SearchTarget -> {
        stream.write(141)
        writeValue(stream, listOf(value.target))
      }
      is DiscoveryOptions -> {
        stream.write(142)
        writeValue(stream, listOf(value.searchTarget, value.timeout))
      }
      is DeviceIcon -> {
        stream.write(143)
        writeValue(stream, listOf(value.mimeType, value.width, value.height, value.uri))
      }
      is ManufacturerDetails -> {
        stream.write(144)
        writeValue(stream, listOf(value.manufacturer, value.manufacturerUri))
      }
      is ModelDetails -> {
        stream.write(145)
        writeValue(stream, listOf(value.modelName, value.modelDescription, value.modelNumber, value.modelUri))
      }
      is DlnaDevice -> {
        stream.write(146)
        // Nullable fields such as presentationUrl and icons are written as null list entries. This
        // keeps the later slots in fixed positions, so the reader's indexes stay aligned.
        writeValue(stream, listOf(value.udn, value.friendlyName, value.deviceType, value.manufacturerDetails, value.modelDetails, value.ipAddress, value.port, value.presentationUrl, value.icons))
      }
      is DlnaService -> {
        stream.write(147)
        writeValue(stream, listOf(value.serviceType, value.serviceId, value.scpdUrl, value.controlUrl, value.eventSubUrl))
      }
      is MediaEntry -> {
        stream.write(148)
        writeValue(stream, listOf(value.id, value.url, value.mimeType, value.language, value.title, value.isDefault))
      }
      is AudioMetadata -> {
        stream.write(149)
        writeValue(stream, listOf(value.artist, value.album, value.genre, value.duration, value.albumArtUri, value.description, value.originalTrackNumber, value.upnpClass, value.title))
      }
      is MediaItemDetails -> {
        stream.write(150)
        writeValue(stream, listOf(value.title, value.duration, value.resolution, value.thumbnailUrl, value.description, value.genre, value.bitrate, value.codec))
      }
      is ImageMetadata -> {
        stream.write(151)
        writeValue(stream, listOf(value.resolution, value.description, value.thumbnailUri, value.date, value.upnpClass, value.title))
      }
      is MediaItem -> {
        stream.write(152)
        // subtitleTracks is written as-is, a list of MediaEntry values that this codec encodes.
        writeValue(stream, listOf(value.id, value.title, value.uri, value.mimeType, value.metadata, value.size, value.subtitleTracks))
      }
      is PlaybackInfo -> {
        stream.write(153)
        // playState goes out under tag 129 as a bare number. On reading, the cast to non-null
        // TransportState fails if that number matched no constant.
        writeValue(stream, listOf(value.playState, value.relativeTime, value.trackDuration, value.trackUri, value.metadata))
      }
      is PlaybackSpeed -> {
        stream.write(154)
        // Tag 154 is the highest in use, so a new type needs its own tag both here and in
        // readValueOfType.
        writeValue(stream, listOf(value.value))
      }
      else -> super.writeValue(stream, value)
    }
  }
}
