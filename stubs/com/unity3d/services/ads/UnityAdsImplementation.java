// Stand-in for the Unity Ads SDK's UnityAdsImplementation (not served): its load-failure notice.
package com.unity3d.services.ads;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public final class UnityAdsImplementation {
    /** Tells the listener that loading placementId failed: the context was not usable. */
    public static void c(IUnityAdsLoadListener listener, String placementId) {
        listener.onUnityAdsFailedToLoad(placementId, UnityAds.UnityAdsLoadError.INVALID_ARGUMENT,
                "Invalid context");
    }
}
