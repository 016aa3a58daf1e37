/*
 * Dispatches each message that arrives on a Flutter BasicMessageChannel to the one operation
 * picked by the routeId fixed at construction. For each route it unpacks arguments from the
 * message, read as a List whose positions hold typed values. It wraps the channel's reply in an
 * ApiReplyHandler with a number that differs for every route, and launches the matching task on
 * controller.scope, so onMessage returns without waiting. Several routes first read
 * controller.bound and controller.service, and if either check fails they reply at once through
 * replyOnMain or replyNullableOnMain and launch nothing.
 */
package app.upnp

import io.flutter.plugin.common.BasicMessageChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * routeId picks the branch in onMessage; values 0 through 25 have their own branches, and every
 * other value, negatives included, goes to the else branch.
 */
internal class ApiMessageHandler(
    val controller: UpnpPlugin,
    val routeId: Int,
) : BasicMessageChannel.MessageHandler<Any?> {
    /**
     * All casts run on the calling thread before launch. A message that is not a List, or has a
     * wrong type at a position, throws from onMessage and no task starts.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        // The lambdas passed to launch capture this local copy of the controller instead of
        // reading the property each time.
        val controller = this.controller
        when (routeId) {
            0 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                // stopCoroutine is called directly inside the lambda, while most other routes
                // build an object and call run() on it.
                controller.scope.launch { stopCoroutine(controller, udn, ApiReplyHandler(reply, 6)) }
            }

            1 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val time = message[1] as TimePosition
                // Argument order differs between task classes, so check each constructor when
                // editing.
                controller.scope.launch { SeekCoroutine(controller, udn, time, ApiReplyHandler(reply, 15)).run() }
            }

            2 -> {
                // Here the task object itself becomes the launch block, cast to the suspend block
                // type, with null as its third constructor argument.
                controller.scope.launch(block = IsBound(controller, ApiReplyHandler(reply, 14), null) as suspend CoroutineScope.() -> Unit)
            }

            3 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val volume = message[1] as VolumeLevel
                controller.scope.launch { setVolumeCoroutine(controller, udn, volume, ApiReplyHandler(reply, 20)) }
            }

            4 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch { GetVolumeInfoCoroutine(controller, udn, ApiReplyHandler(reply, 9)).run() }
            }

            5 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val operation = message[1] as MuteOperation
                // SetMuteTask is passed as the block with no cast, so its type is already usable
                // as the launch block.
                controller.scope.launch(block = SetMuteTask(controller, udn, operation, ApiReplyHandler(reply, 24)))
            }

            6 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch { GetPlaybackInfoCoroutine(controller, udn, ApiReplyHandler(reply, 10)).run() }
            }

            7 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                // This constructor takes the udn first and the controller last.
                controller.scope.launch(block = GetCurrentPositionTask(udn, ApiReplyHandler(reply, 17), controller))
            }

            8 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch { GetTransportStateCoroutine(controller, udn, ApiReplyHandler(reply, 5)).run() }
            }

            9 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val speed = message[1] as PlaybackSpeed
                val handler = ApiReplyHandler(reply, 19)
                // Both flags are read once, when the message arrives. If either fails, the caller
                // gets a failed Result and no coroutine is launched.
                if (controller.bound && controller.service != null) {
                    controller.scope.launch(block = SetPlaybackSpeedTask(controller, handler, udn, speed))
                } else {
                    controller.replyNullableOnMain(handler, Result.Companion.failure<Any>(Exception("UPnP service not initialized")))
                }
            }

            10 -> {
                controller.scope.launch(block = BindUpnpService(controller, ApiReplyHandler(reply, 21), null) as suspend CoroutineScope.() -> Unit)
            }

            11 -> {
                controller.scope.launch(block = UnbindUpnpService(controller, ApiReplyHandler(reply, 18), null) as suspend CoroutineScope.() -> Unit)
            }

            12 -> {
                // The options are type-checked but not passed on.
                (message as List<Any?>)[0] as DiscoveryOptions
                // The discovery task receives only the controller, the handler and null.
                controller.scope.launch(block = StartDiscovery(controller, ApiReplyHandler(reply, 1), null) as suspend CoroutineScope.() -> Unit)
            }

            13 -> {
                controller.scope.launch(block = PauseDiscovery(controller, ApiReplyHandler(reply, 2), null) as suspend CoroutineScope.() -> Unit)
            }

            14 -> {
                controller.scope.launch(block = FetchDevices(controller, ApiReplyHandler(reply, 4), null) as suspend CoroutineScope.() -> Unit)
            }

            15 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                // Device queries put the udn before the handler and the controller.
                controller.scope.launch(block = GetDeviceInfo(udn, ApiReplyHandler(reply, 8), controller, null) as suspend CoroutineScope.() -> Unit)
            }

            16 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch(block = GetDeviceServices(udn, ApiReplyHandler(reply, 23), controller, null) as suspend CoroutineScope.() -> Unit)
            }

            17 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                // Position 1 must be a String and is passed after the controller, ahead of the
                // trailing null.
                val deviceId = message[1] as String
                controller.scope.launch(block = HasService(udn, ApiReplyHandler(reply, 7), controller, deviceId, null) as suspend CoroutineScope.() -> Unit)
            }

            18 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                val handler = ApiReplyHandler(reply, 0)
                if (controller.bound && controller.service != null) {
                    controller.scope.launch { ProbeWithTimeoutCoroutine(controller, udn, handler).run() }
                } else {
                    // Without the service, the probe route answers success(false), not a failure.
                    controller.replyOnMain(handler, Result.success(false))
                }
            }

            19 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val target = message[1] as Url
                val metadata = message[2] as BaseMetadata
                val handler = ApiReplyHandler(reply, 12)
                if (controller.bound && controller.service != null) {
                    // Index 1 is the target and index 2 the metadata. The constructor takes
                    // metadata before target, so a reordered call would still compile only if the
                    // two types matched.
                    controller.scope.launch(block = SetMediaUriTask(controller, metadata, target, handler, udn))
                } else {
                    controller.replyNullableOnMain(handler, Result.Companion.failure<Any>(Exception("UPnP service not initialized")))
                }
            }

            20 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                val target = message[1] as Url
                val metadata = message[2] as BaseMetadata
                // Because of generic erasure, this cast does not check the element types. A wrong
                // element fails only when the task reads it.
                val mediaTracks = message[3] as List<MediaEntry>
                val handler = ApiReplyHandler(reply, 3)
                if (controller.bound && controller.service != null) {
                    controller.scope.launch(
                        block = SetMediaUriWithSubtitlesTask(controller, metadata, target, handler, udn, mediaTracks)
                    )
                } else {
                    controller.replyNullableOnMain(handler, Result.Companion.failure<Any>(Exception("UPnP service not initialized")))
                }
            }

            21 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch { supportsSubtitleControlCoroutine(controller, udn, ApiReplyHandler(reply, 16)) }
            }

            22 -> {
                val message = message as List<Any?>
                val udn = message[0] as DeviceUdn
                // Position 1 may be null, and the null is passed on unchanged to
                // SetSubtitleTrackTask.
                val channel = message[1] as String?
                val handler = ApiReplyHandler(reply, 25)
                if (controller.bound && controller.service != null) {
                    controller.scope.launch(block = SetSubtitleTrackTask(udn, handler, controller, channel))
                } else {
                    controller.replyNullableOnMain(handler, Result.Companion.failure<Any>(Exception("UPnP service not initialized")))
                }
            }

            23 -> {
                val udn = (message as List<Any?>)[0] as DeviceUdn
                val handler = ApiReplyHandler(reply, 13)
                if (controller.bound && controller.service != null) {
                    controller.scope.launch(block = GetAvailableSubtitleTracksTask(udn, handler, controller))
                } else {
                    // Without the service this route replies an empty list, not a failure Result.
                    controller.replyOnMain(handler, Result.success(emptyList<MediaEntry>()))
                }
            }

            24 -> {
                val udn = (message as List<Any?>).get(0) as DeviceUdn
                val handler = ApiReplyHandler(reply, 26)
                if (controller.bound && controller.service != null) {
                    controller.scope.launch(block = GetCurrentSubtitleTrackTask(udn, handler, controller))
                } else {
                    // Without the service, this route replies success(null) instead of a failure.
                    controller.replyOnMain(handler, Result.success(null))
                }
            }

            25 -> {
                val udn = (message as List<Any?>).get(0) as DeviceUdn
                val handler = ApiReplyHandler(reply, 22)
                if (controller.bound && controller.service != null) {
                    // PlayCoroutine takes the handler before the udn, unlike PauseCoroutine in the
                    // else branch.
                    controller.scope.launch { PlayCoroutine(controller, handler, udn).run() }
                } else {
                    controller.replyNullableOnMain(handler, Result.Companion.failure<Any>(Exception("UPnP service not initialized")))
                }
            }

            else -> {
                // Any routeId not matched above ends here and is handled as a pause request on
                // index 0.
                val udn = (message as List<Any?>)[0] as DeviceUdn
                controller.scope.launch { PauseCoroutine(controller, udn, ApiReplyHandler(reply, 11)).run() }
            }
        }
    }
}
