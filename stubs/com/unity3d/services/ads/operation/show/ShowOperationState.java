// Stand-in for the Unity Ads SDK's show operation state (not served): a placement and its show listener.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class ShowOperationState {
    private final String placementId;
    private final IUnityAdsShowListener listener;

    public ShowOperationState(String placementId, IUnityAdsShowListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Tells the listener that the show of placementId started. */
    public static void b(ShowOperationState state, String placementId) {
        state.listener.onUnityAdsShowStart(placementId);
    }

    /** Tells the listener that the show completed in completionState. */
    public static void d(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completionState) {
        state.listener.onUnityAdsShowComplete(state.placementId, completionState);
    }
}
