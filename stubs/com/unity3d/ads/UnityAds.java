// Stand-in for the Unity Ads SDK's UnityAds (not served): the result enums that its listeners receive.
package com.unity3d.ads;

public final class UnityAds {
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public enum UnityAdsLoadError { INVALID_ARGUMENT }

    public enum UnityAdsInitializationError { INTERNAL_ERROR }
}
