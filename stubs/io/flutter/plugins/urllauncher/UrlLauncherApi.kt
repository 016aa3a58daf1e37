// Stand-in for the URL launcher plugin's Pigeon API (that plugin is not part of this build): its codec only.
package io.flutter.plugins.urllauncher

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface UrlLauncherApi {
    companion object {
        val codec: MessageCodec<Any?> get() = StandardMessageCodec()
    }
}
