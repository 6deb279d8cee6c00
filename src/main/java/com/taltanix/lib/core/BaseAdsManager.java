package com.taltanix.lib.core;

/**
 * The ads module that TaltanixSdk.getAdsManager loads by name.
 */
public abstract class BaseAdsManager {
    public abstract void showVideoAd(String placementId, RequestCallback callback);

    public abstract void showBannerAd(String placementId, RequestCallback callback);

    public abstract void hideBannerAd();
}
