// Stand-in for the Unity ads mediation plugin's Pigeon API (that plugin is not part of this build): its codec only.
package io.flutter.plugins.googlemobileads.mediation.gma_mediation_unity

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface UnityPrivacyApi {
    companion object {
        val codec: MessageCodec<Any?> get() = StandardMessageCodec()
    }
}
