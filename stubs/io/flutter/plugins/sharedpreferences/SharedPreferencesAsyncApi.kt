// Stand-in for the shared preferences plugin's Pigeon API (that plugin is not part of this build): its codec only.
package io.flutter.plugins.sharedpreferences

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface SharedPreferencesAsyncApi {
    companion object {
        val codec: MessageCodec<Any?> get() = StandardMessageCodec()
    }
}
