// Stand-in for the Unity Ads SDK's SCAR bidding manager (not served): uploads signals, hands on tokens.
package com.unity3d.services.ads.gmascar.managers;

import com.unity3d.ads.IUnityAdsTokenListener;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import java.util.function.Consumer;

public class BiddingBaseManager {
    private final IUnityAdsTokenListener tokenListener;
    private final Consumer<BiddingSignals> uploader;

    public BiddingBaseManager(IUnityAdsTokenListener tokenListener, Consumer<BiddingSignals> uploader) {
        this.tokenListener = tokenListener;
        this.uploader = uploader;
    }

    /** Uploads the collected signals. */
    public static void a(BiddingBaseManager manager, BiddingSignals signals) {
        manager.uploader.accept(signals);
    }

    /** Hands a ready token to the token listener. */
    public static void b(BiddingBaseManager manager, String token) {
        manager.tokenListener.onUnityAdsTokenReady(token);
    }
}
