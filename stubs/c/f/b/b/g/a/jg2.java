package c.f.b.b.g.a;

import com.google.android.gms.ads.AdListener;

/** Stand-in for the ad service's wrapper of a full-screen ad callback (obfuscated name kept). */
public class jg2 {
    public final AdListener a;

    public jg2(AdListener callback) {
        this.a = callback;
    }
}
