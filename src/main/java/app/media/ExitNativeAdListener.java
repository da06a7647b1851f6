package app.media;

import android.view.View;

import com.selvenex.allinoneeditor.ExitActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native ad listener of ExitActivity: keeps the loaded ad and shows its slot. */
public class ExitNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final ExitActivity activity;

    public ExitNativeAdListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        activity.nativeAd = nativeAd;
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
