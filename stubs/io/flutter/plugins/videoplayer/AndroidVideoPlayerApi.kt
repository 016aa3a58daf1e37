// Stand-in for the video player plugin's Pigeon API (that plugin is not part of this build): its codec only.
package io.flutter.plugins.videoplayer

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface AndroidVideoPlayerApi {
    companion object {
        val codec: MessageCodec<Any?> get() = StandardMessageCodec()
    }
}
