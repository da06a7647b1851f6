package app.media.common;

import android.app.Activity;

import c.f.b.b.a.c_2;

/**
 * Base of the tool screens' interstitial listeners: when the ad closes, the next one is loaded and
 * the screen's task runs; when a load fails, only the next one is loaded.
 */
public abstract class TaskAdListener extends c_2 {
    public final Activity activity;

    public TaskAdListener(Activity activity) {
        this.activity = activity;
    }

    public abstract void runTask();

    @Override
    public void a() {
        AdManager.loadInterstitial(activity);
        runTask();
    }

    @Override
    public void a(int errorCode) {
        AdManager.loadInterstitial(activity);
    }
}
