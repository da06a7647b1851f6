package app.media.common;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/** Loads the banners and the one interstitial that the tool screens show. */
public class AdManager {
    public static InterstitialAd interstitialAd;

    public static void loadBanner(Activity activity, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Replaces the interstitial with a new one and starts loading it. */
    public static void loadInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
