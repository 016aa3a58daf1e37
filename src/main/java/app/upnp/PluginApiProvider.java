/*
 * Selects one of several lazily created values by the integer given at construction. Each invoke
 * call recomputes the value, so the caller decides whether to cache it.
 */
package app.upnp;

import initialization.InitTrigger;
import io.flutter.plugins.googlemobileads.mediation.gma_mediation_unity.UnityPrivacyApi;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;
import io.flutter.plugins.urllauncher.UrlLauncherApi;
import io.flutter.plugins.videoplayer.AndroidVideoPlayerApi;
import io.flutter.plugins.videoplayer.VideoPlayerInstanceApi;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PluginApiProvider implements Function0 {
    public final int type;

    public PluginApiProvider(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 7 map to fixed results. Any other type, including negative numbers, falls to
        // the default and returns the video player instance codec.
        switch (this.type) {
            case 0:
                return new MediaCastMessageCodec();
            case 1:
                // The field is read and its value discarded. The case always yields Unit.
                int i = InitTrigger.value;
                return Unit.INSTANCE;
            case 2:
                // A new instance is created on every call, so identity differs between calls.
                return new LazyHolder();
            case 3:
                return 33554432;
            case 4:
                return UnityPrivacyApi.Companion.getCodec();
            case 5:
                return SharedPreferencesAsyncApi.Companion.getCodec();
            case 6:
                return UrlLauncherApi.Companion.getCodec();
            case 7:
                return AndroidVideoPlayerApi.Companion.getCodec();
            default:
                return VideoPlayerInstanceApi.Companion.getCodec();
        }
    }
}
