package c.f.b.b.a.v;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import c.f.b.b.a.e_2;
import c.f.b.b.a.n;

/**
 * Stand-in for the ad service's app open ad (obfuscated name kept). The service is not reachable:
 * every load ends in the callback's failure method (no fill).
 */
public abstract class a_2 {

    public static void a(Context context, String adUnitId, e_2 request, int orientation, a_3 callback) {
        callback.a(new n(InterstitialAd.ERROR_CODE_NO_FILL));
    }

    /** The load callback: a(a_2) on a loaded ad, a(n) on a failed load. */
    public abstract static class a_3 {
        public abstract void a(a_2 ad);

        public abstract void a(n loadAdError);
    }
}
