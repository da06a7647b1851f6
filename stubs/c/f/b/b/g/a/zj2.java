package c.f.b.b.g.a;

import com.google.android.gms.ads.AdListener;

/** Stand-in for the ad service's wrapper of an ad listener (obfuscated name kept). */
public class zj2 {
    public final AdListener a;

    public zj2(AdListener listener) {
        this.a = listener;
    }
}
