/*
 * Turns jUPnP's callback-style control actions into suspending calls, and converts media metadata
 * to and from DIDL-Lite. Each fetch function hands an action to the control point and suspends
 * until its received or failure callback resumes the coroutine. Transport and position queries
 * turn a failure into null, while volume and mute turn it into an exception. buildMetadata writes
 * one item's DIDL-Lite from audio, video or image metadata, and parseMetadata reads the first item
 * back into the matching type. withSubtitle and subtitleUrl edit or read the item's subtitle
 * resource, which they recognise only by the exact content formats in SUBTITLE_TYPES.
 */
package app.upnp.connection

import app.upnp.AudioMetadata
import app.upnp.BaseMetadata
import app.upnp.ImageMetadata
import app.upnp.MediaEntry
import app.upnp.MediaItemDetails
import app.upnp.TimeDuration
import app.upnp.Url
import java.net.URI
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.jupnp.controlpoint.ActionCallback
import org.jupnp.controlpoint.ControlPoint
import org.jupnp.model.ModelUtil
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.meta.Service
import org.jupnp.support.contentdirectory.DIDLParser
import org.jupnp.support.model.DIDLContent
import org.jupnp.support.model.DIDLObject
import org.jupnp.support.model.PersonWithRole
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.ProtocolInfo
import org.jupnp.support.model.Res
import org.jupnp.support.model.item.Item
import org.jupnp.support.avtransport.callback.GetPositionInfo
import org.jupnp.support.avtransport.callback.GetTransportInfo
import org.jupnp.support.model.TransportInfo
import org.jupnp.support.renderingcontrol.callback.GetMute
import org.jupnp.support.renderingcontrol.callback.GetVolume

/** Runs the action and resumes with the callback once it succeeded, or with its failure. */
suspend fun runAction(controlPoint: ControlPoint, callback: ActionCallback): ActionCallback =
    suspendCancellableCoroutine {
        // The wrapper receives the start time, the caller's callback, this continuation and the
        // callback's invocation, so the continuation is resumed from inside the wrapper rather
        // than from here.
        controlPoint.execute(PlaybackSpeedCallback(System.currentTimeMillis(), callback, it, callback.actionInvocation))
    }

/** The service's transport info, or null when the request fails. */
suspend fun fetchTransportInfo(controlPoint: ControlPoint, service: Service<*, *>): TransportInfo? =
    suspendCancellableCoroutine {
        controlPoint.execute(object : GetTransportInfo(service) {
            override fun received(invocation: ActionInvocation<*>?, transportInfo: TransportInfo) {
                it.resume(transportInfo)
            }

            override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
                // A failed request resumes with null instead of throwing, so callers must treat
                // null as "unknown state".
                it.resume(null)
            }
        })
    }

/** The service's position info, or null without a control point or when the request fails. */
suspend fun fetchPositionInfo(controlPoint: ControlPoint?, service: Service<*, *>): PositionInfo? {
    // Returns before suspending, so no action is sent when there is no control point.
    if (controlPoint == null) return null
    return suspendCancellableCoroutine {
        controlPoint.execute(object : GetPositionInfo(service) {
            override fun received(invocation: ActionInvocation<*>?, positionInfo: PositionInfo) {
                it.resume(positionInfo)
            }

            override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
                it.resume(null)
            }
        })
    }
}

/** The Master channel's volume; throws when the request fails. */
suspend fun fetchVolume(controlPoint: ControlPoint, service: Service<*, *>): Int = suspendCancellableCoroutine {
    controlPoint.execute(object : GetVolume(service) {
        override fun received(invocation: ActionInvocation<*>?, currentVolume: Int) {
            it.resume(currentVolume)
        }

        override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
            // The message may be null, which gives the text "GetVolume failed: null". The
            // exception is rethrown in the awaiting coroutine.
            it.resumeWithException(IllegalStateException("GetVolume failed: $message"))
        }
    })
}

/** The Master channel's mute state; throws when the request fails. */
suspend fun fetchMute(controlPoint: ControlPoint, service: Service<*, *>): Boolean = suspendCancellableCoroutine {
    controlPoint.execute(object : GetMute(service) {
        override fun received(invocation: ActionInvocation<*>?, currentMute: Boolean) {
            it.resume(currentMute)
        }

        override fun failure(invocation: ActionInvocation<*>?, response: UpnpResponse?, message: String?) {
            it.resumeWithException(IllegalStateException("GetMute failed: $message"))
        }
    })
}

/**
 * Compared by exact string equality, so "text/SRT" or a format with parameters is not treated as a
 * subtitle.
 */
private val SUBTITLE_TYPES = listOf("text/srt", "text/vtt", "application/x-subrip")

/**
 * A null format is never in the list, so resources without protocol info count as non-subtitle.
 */
internal fun isSubtitleType(contentFormat: String?) = contentFormat in SUBTITLE_TYPES

/** DIDL-Lite for one item at url: music track, video or image by the metadata's type. */
fun buildMetadata(url: String, metadata: BaseMetadata?): String {
    // The fixed id "0", parent "-1" and empty creator, together with the wildcard protocol info on
    // the next line, are what a null metadata produces unchanged.
    val item = Item("0", "-1", "", null, DIDLObject.Class("object.item"))
    val res = Res(ProtocolInfo("http-get:*:*:*"), null, url)
    var thumbnail: Url? = null
    when (metadata) {
        is AudioMetadata -> {
            item.clazz = DIDLObject.Class(metadata.upnpClass ?: "object.item.audioItem.musicTrack")
            item.title = metadata.title ?: ""
            res.protocolInfo = ProtocolInfo("http-get:*:audio/*:*")
            // Seconds are rendered as a UPnP time string. A missing duration leaves the attribute
            // unset rather than zero.
            res.duration = metadata.duration?.let { ModelUtil.toTimeString(it.value) }
            metadata.artist?.let { item.addProperty(DIDLObject.Property.UPNP.ARTIST(PersonWithRole(it))) }
            metadata.album?.let { item.addProperty(DIDLObject.Property.UPNP.ALBUM(it)) }
            metadata.genre?.let { item.addProperty(DIDLObject.Property.UPNP.GENRE(it)) }
            metadata.description?.let { item.addProperty(DIDLObject.Property.DC.DESCRIPTION(it)) }
            // The Long is narrowed to Int, so track numbers above Int.MAX_VALUE wrap.
            metadata.originalTrackNumber?.let { item.addProperty(DIDLObject.Property.UPNP.ORIGINAL_TRACK_NUMBER(it.toInt())) }
            thumbnail = metadata.albumArtUri
        }
        is MediaItemDetails -> {
            item.clazz = DIDLObject.Class("object.item.videoItem")
            item.title = metadata.title ?: ""
            res.protocolInfo = ProtocolInfo("http-get:*:video/*:*")
            res.duration = metadata.duration?.let { ModelUtil.toTimeString(it.value) }
            res.resolution = metadata.resolution
            res.bitrate = metadata.bitrate
            metadata.genre?.let { item.addProperty(DIDLObject.Property.UPNP.GENRE(it)) }
            metadata.description?.let { item.addProperty(DIDLObject.Property.DC.DESCRIPTION(it)) }
            thumbnail = metadata.thumbnailUrl
        }
        is ImageMetadata -> {
            item.clazz = DIDLObject.Class(metadata.upnpClass ?: "object.item.imageItem")
            item.title = metadata.title ?: ""
            res.protocolInfo = ProtocolInfo("http-get:*:image/*:*")
            res.resolution = metadata.resolution
            metadata.description?.let { item.addProperty(DIDLObject.Property.DC.DESCRIPTION(it)) }
            metadata.date?.let { item.addProperty(DIDLObject.Property.DC.DATE(it)) }
            thumbnail = metadata.thumbnailUri
        }
        // No class, title or properties are added: the result is a bare object.item with an
        // untyped http-get resource.
        null -> {}
    }
    // URI() throws URISyntaxException on a malformed thumbnail value, and that exception leaves
    // buildMetadata uncaught.
    thumbnail?.let { item.addProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI(URI(it.value))) }
    item.addResource(res)
    return DIDLParser().generate(DIDLContent().addItem(item))
}

/** The metadata of the first item in DIDL-Lite; null when empty, NOT_IMPLEMENTED or unreadable. */
fun parseMetadata(didl: String?): BaseMetadata? {
    // Renderers report "NOT_IMPLEMENTED" in place of metadata, so it is filtered out before
    // parsing.
    if (didl.isNullOrBlank() || didl == "NOT_IMPLEMENTED") return null
    return try {
        // Only the first item counts. Later items in the same DIDL-Lite are ignored.
        val item = DIDLParser().parse(didl).items.firstOrNull() ?: return null
        // A missing class becomes "", which matches no prefix below and so yields null.
        val upnpClass = item.clazz?.value ?: ""
        val res = item.firstResource
        val art = item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM_ART_URI::class.java)?.let { Url(it.toString()) }
        val description = item.getFirstPropertyValue(DIDLObject.Property.DC.DESCRIPTION::class.java)
        val genre = item.getFirstPropertyValue(DIDLObject.Property.UPNP.GENRE::class.java)
        // A duration string that cannot be parsed still produces a TimeDuration, holding 0
        // seconds, rather than null.
        val duration = res?.duration?.let { TimeDuration(UpnpClient.parseDuration(it)) }
        when {
            // This is a prefix match, so subclasses such as object.item.audioItem.musicTrack also
            // pick this branch.
            upnpClass.startsWith("object.item.audioItem") -> AudioMetadata(
                item.getFirstPropertyValue(DIDLObject.Property.UPNP.ARTIST::class.java)?.name,
                item.getFirstPropertyValue(DIDLObject.Property.UPNP.ALBUM::class.java),
                genre, duration, art, description,
                item.getFirstPropertyValue(DIDLObject.Property.UPNP.ORIGINAL_TRACK_NUMBER::class.java)?.toLong(),
                upnpClass, item.title
            )
            upnpClass.startsWith("object.item.videoItem") ->
                MediaItemDetails(item.title, duration, res?.resolution, art, description, genre, res?.bitrate)
            upnpClass.startsWith("object.item.imageItem") -> ImageMetadata(
                res?.resolution, description, art,
                item.getFirstPropertyValue(DIDLObject.Property.DC.DATE::class.java), upnpClass, item.title
            )
            else -> null
        }
    } catch (e: Exception) {
        // Any parse or constructor failure is swallowed here, so malformed DIDL-Lite looks the
        // same as no metadata.
        null
    }
}

/** The DIDL-Lite with its subtitle resource replaced by the track's (or removed when track is null). */
fun withSubtitle(didl: String, track: MediaEntry?): String {
    val content = DIDLParser().parse(didl)
    // first() throws NoSuchElementException when the DIDL-Lite has no item.
    val item = content.items.first()
    // Every subtitle-typed resource is dropped, not just the first. Other resources keep their
    // order.
    item.resources = item.resources.filterNot { isSubtitleType(it.protocolInfo?.contentFormat) }.toMutableList()
    // The new subtitle resource is appended after the media resources, with the track's own MIME
    // type in its protocol info.
    track?.let { item.addResource(Res(ProtocolInfo("http-get:*:${it.mimeType}:*"), null, it.url.value)) }
    return DIDLParser().generate(content)
}

/** The URL of the subtitle resource in DIDL-Lite, if it has one. */
fun subtitleUrl(didl: String?): String? =
    if (didl.isNullOrBlank() || didl == "NOT_IMPLEMENTED") null
    else DIDLParser().parse(didl).items.firstOrNull()?.resources
        ?.firstOrNull { isSubtitleType(it.protocolInfo?.contentFormat) }?.value
