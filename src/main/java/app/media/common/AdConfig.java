package app.media.common;

/**
 * Ad unit ids and the interstitial pace shared by every screen. Whether ads run at all is
 * AppState.adsEnabled.
 */
public class AdConfig {
    public static String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static String interstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static String appOpenAdUnitId = "ca-app-pub-3940256099942544/3419835294";
    public static String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";

    /** Tool actions counted so far in the process, across all screens. */
    public static int clickCount = 0;
    /** Every interstitialInterval-th tool action takes the interstitial branch. */
    public static int interstitialInterval = 3;
}
