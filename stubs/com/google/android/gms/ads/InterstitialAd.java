package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial. The service is not reachable: every load ends in the
 * listener's failure callback (no fill), so the ad is never loaded and show() does nothing.
 */
public class InterstitialAd {
    public String adUnitId;
    public AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
