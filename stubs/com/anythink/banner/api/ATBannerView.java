// Stand-in for the ads SDK that ToponSdkManager hands on to (its ad service can't be had here):
// every placement id that isn't empty has an ad, and a shown video counts as watched.
// Its banner is a plain view.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.anythink.core.api.AdError;

public class ATBannerView extends TextView {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (placementId == null || placementId.isEmpty()) {
            listener.onBannerFailed(new AdError("4001", "no ad for placement '" + placementId + "'"));
        } else {
            setText("Ad " + placementId);
            listener.onBannerLoaded();
        }
    }
}
