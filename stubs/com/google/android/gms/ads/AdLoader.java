package com.google.android.gms.ads;

import android.content.Context;

import c.f.b.b.g.a.pl2;

/**
 * Stand-in for the ad service's native ad loader. The service is not reachable: every load ends in
 * the ad listener's failure callback (no fill).
 */
public class AdLoader {
    public final pl2 builder;

    public AdLoader(Context context, pl2 builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (builder.adListener != null) {
            builder.adListener.a.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
