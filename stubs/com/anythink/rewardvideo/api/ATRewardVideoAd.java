// Stand-in for the ads SDK that ToponSdkManager hands on to (its ad service can't be had here):
// every placement id that isn't empty has an ad, and a shown video counts as watched.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onRewardedVideoAdFailed(new AdError("4001", "no ad for placement '" + placementId + "'"));
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public void show(Activity activity) {
        Log.i("ATRewardVideoAd", "video shown for " + placementId);
        listener.onReward();
        listener.onRewardedVideoAdClosed();
    }
}
