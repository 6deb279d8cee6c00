// Stand-in for the ads SDK that ToponSdkManager hands on to (its ad service can't be had here):
// every placement id that isn't empty has an ad, and a shown video counts as watched.
package com.anythink.banner.api;

import com.anythink.core.api.AdError;

public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(AdError error);
}
