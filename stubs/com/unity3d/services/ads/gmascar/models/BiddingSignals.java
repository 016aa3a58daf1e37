// Stand-in for the Unity Ads SDK's SCAR bidding signals (not served).
package com.unity3d.services.ads.gmascar.models;

public final class BiddingSignals {
}
