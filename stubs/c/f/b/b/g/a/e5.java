package c.f.b.b.g.a;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Stand-in for the ad service's wrapper of a native ad loaded listener (obfuscated name kept). */
public class e5 {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener a;

    public e5(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.a = listener;
    }
}
