/*
 * Shows rewarded video and banner ads on the main activity and reports each outcome through a
 * RequestCallback. A video is loaded, shown as soon as it loads, and judged on close by whether
 * the SDK reported a reward. A banner is attached to the bottom of the content once it loads and
 * is remembered in bannerView, which hideBannerAd detaches and clears. Showing a banner first
 * hides the remembered one.
 */
package com.taltanix.sdk.topon;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.taltanix.lib.JsToJava;
import com.taltanix.lib.core.BaseAdsManager;
import com.taltanix.lib.core.RequestCallback;

import java.util.HashMap;

/**
 * The ads module: rewarded videos and a banner over the game's activity.
 */
public class ToponSdkManager extends BaseAdsManager {
    /**
     * The banner currently attached, or null; it is set only after the view is added, so
     * hideBannerAd always has a parent to remove it from.
     */
    private ATBannerView bannerView;

    /**
     * Answers onSuccess once the video is watched, onFailure with the SDK's reason otherwise.
     */
    @Override
    public void showVideoAd(String placementId, final RequestCallback callback) {
        final Activity activity = JsToJava.getMainActivity();
        final ATRewardVideoAd videoAd = new ATRewardVideoAd(activity, placementId);
        // A new listener per call, so the rewarded flag belongs to this one video.
        videoAd.setAdListener(new ATRewardVideoListener() {
            private boolean rewarded = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                // Showing straight from the load callback means load() alone drives the whole
                // flow.
                videoAd.show(activity);
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                // The SDK's code string becomes the int code, so it must parse as a number.
                callback.onFailure(error.getDesc(), Integer.parseInt(error.getCode()));
            }

            @Override
            public void onReward() {
                // Only records the reward; the callback is answered once, on close.
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A close without an earlier onReward counts as a skipped video and fails with
                // code 0.
                if (rewarded) {
                    callback.onSuccess(new HashMap());
                } else {
                    callback.onFailure("video closed before the end", 0);
                }
            }
        });
        videoAd.load();
    }

    @Override
    public void showBannerAd(String placementId, final RequestCallback callback) {
        // Any banner already shown is removed before the new one loads.
        hideBannerAd();
        final Activity activity = JsToJava.getMainActivity();
        final ATBannerView banner = new ATBannerView(activity);
        banner.setPlacementId(placementId);
        banner.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                // Full width, its own height, pinned to the bottom of the content frame.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                activity.addContentView(banner, params);
                bannerView = banner;
                callback.onSuccess(new HashMap());
            }

            @Override
            public void onBannerFailed(AdError error) {
                callback.onFailure(error.getDesc(), Integer.parseInt(error.getCode()));
            }
        });
        banner.loadAd();
    }

    @Override
    public void hideBannerAd() {
        // The field is cleared after removal, so a second call does nothing.
        if (bannerView != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
    }
}
