package com.google.android.gms.ads;

import android.content.Context;

import c.f.b.b.a.c_2;
import c.f.b.b.a.e_2;

/**
 * Stand-in for the ad service's interstitial. The service is not reachable: every load ends in the
 * listener's failure callback (no fill), so the ad is never loaded and show() does nothing.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    public String adUnitId;
    public c_2 listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void loadAd(e_2 request) {
        if (listener != null) {
            listener.a(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
