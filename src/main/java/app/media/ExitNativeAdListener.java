package app.media;

import android.view.View;

import com.selvenex.allinoneeditor.ExitActivity;

import c.f.b.b.a.x.j;

/** Native ad listener of ExitActivity: keeps the loaded ad and shows its slot. */
public class ExitNativeAdListener implements j.a {
    public final ExitActivity activity;

    public ExitNativeAdListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(j nativeAd) {
        activity.nativeAdRequest = nativeAd;
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
