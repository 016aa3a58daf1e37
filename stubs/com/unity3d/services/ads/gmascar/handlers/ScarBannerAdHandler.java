// Stand-in for the Unity Ads SDK's banner SCAR ad handler (com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler): the type only.
package com.unity3d.services.ads.gmascar.handlers;

public class ScarBannerAdHandler {
}
