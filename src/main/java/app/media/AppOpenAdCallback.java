package app.media;

import com.selvenex.allinoneeditor.AppOpenManager;

import c.f.b.b.a.c_2;

/**
 * Full-screen callback of the app open ad: marks it showing when it opens; when it is dismissed,
 * drops it and loads the next one.
 */
public class AppOpenAdCallback extends c_2 {
    public final AppOpenManager manager;

    public AppOpenAdCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.loadAd();
    }

    @Override
    public void b() {
        AppOpenManager.isShowingAd = true;
    }
}
