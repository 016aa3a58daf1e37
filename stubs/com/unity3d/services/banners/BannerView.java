// Stand-in for the Unity Ads SDK's banner view (com.unity3d.services.banners.BannerView): the type only.
package com.unity3d.services.banners;

public class BannerView {
}
