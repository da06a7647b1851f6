package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's ad listener: onAdClosed() when an ad is closed,
 * onAdFailedToLoad(int) when a load fails, onAdOpened() when one opens; the others for its other
 * events. All do nothing until overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
