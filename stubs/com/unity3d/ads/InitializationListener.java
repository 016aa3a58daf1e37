// Stand-in for the Unity Ads SDK's internal initialization listener (not served).
package com.unity3d.ads;

public interface InitializationListener {
    void onSdkInitializationFailed(String message);
}
