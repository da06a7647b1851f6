package c.f.b.b.a;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import c.f.b.b.g.a.pl2;

/**
 * Stand-in for the ad service's native ad loader (obfuscated name kept). The service is not
 * reachable: every load ends in the ad listener's failure callback (no fill).
 */
public class d_2 {
    public final pl2 builder;

    public d_2(Context context, pl2 builder) {
        this.builder = builder;
    }

    public void a(e_2 request) {
        if (builder.adListener != null) {
            builder.adListener.a.a(InterstitialAd.ERROR_CODE_NO_FILL);
        }
    }
}
