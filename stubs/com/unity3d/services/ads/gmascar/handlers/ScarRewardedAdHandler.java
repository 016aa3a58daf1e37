// Stand-in for the Unity Ads SDK's rewarded SCAR ad handler (com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler): the type only.
package com.unity3d.services.ads.gmascar.handlers;

public class ScarRewardedAdHandler {
}
