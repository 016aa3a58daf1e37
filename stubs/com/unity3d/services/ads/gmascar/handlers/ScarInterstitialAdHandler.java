// Stand-in for the Unity Ads SDK's interstitial SCAR ad handler (com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler): the type only.
package com.unity3d.services.ads.gmascar.handlers;

public class ScarInterstitialAdHandler {
}
