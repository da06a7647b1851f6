package app.media;

import com.selvenex.allinoneeditor.AppOpenManager;

import com.google.android.gms.ads.AdListener;

/**
 * Full-screen callback of the app open ad: marks it showing when it opens; when it is dismissed,
 * drops it and loads the next one.
 */
public class AppOpenAdCallback extends AdListener {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void onAdOpened() {
        AppOpenManager.isShowingAd = true;
    }
}
