/*
 * Declares three calls that each take a Context, an H3.b_2 request and a handler: one for banners,
 * which also gets a BannerView, width and height, one for interstitials and one for rewarded ads.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

public interface f_2 {
    void b(Context context, BannerView bannerView, H3.b_2 request, int width, int height, ScarBannerAdHandler handler);

    void c(Context context, H3.b_2 request, ScarInterstitialAdHandler handler);

    void a(Context context, H3.b_2 request, ScarRewardedAdHandler handler);
}
