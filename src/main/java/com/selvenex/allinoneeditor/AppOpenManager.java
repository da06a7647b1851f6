/*
 * Loads an app open ad and shows it when the app process comes to the foreground. The constructor
 * registers the object for activity callbacks, which track the current activity, and for process
 * lifecycle events, which call onStart. onStart shows the cached ad if it is under four hours old
 * and no ad is already showing, except while the splash activity is current. Otherwise it requests
 * a new one. The load callback stores the ad together with its load time, and isAdAvailable reads
 * both for the freshness check.
 */
package com.selvenex.allinoneeditor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import c.f.b.b.g.a.aj;
import c.f.b.b.g.a.jg2;
import c.f.b.b.g.a.rg2;
import app.media.common.AdConfig;
import app.media.AppOpenAdCallback;

import java.util.Date;

/** Loads and shows app open ads. */
public class AppOpenManager
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first successful load; loadAd replaces it and nothing in this class clears
     * it.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplication application;
    public Activity currentActivity;


    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        // currentActivity stays null until an activity starts or resumes after this registration.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // Do not load ad if a fresh one is already available.
        if (isAdAvailable()) {
            return;
        }
        // A new callback is made for each load; the ad and loadTime are set together only on
        // success, and failures are ignored, so the next onStart tries again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }

                };
        AdRequest request = getAdRequest();
        try {
            // Requests a portrait ad for the configured unit id; any exception from the call is
            // swallowed and the previous state is kept.
            AppOpenAd.load(
                    application,
                    AdConfig.appOpenAdUnitId,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        } catch ( Exception e)
        {
        }
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // Needs both a loaded ad and an age under 4 hours; an ad loaded 5 hours (18,000,000 ms)
        // ago fails, so onStart requests a fresh one.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Without braces, the else below pairs with the inner if, so while the splash activity is
        // current no ad is shown and none is loaded.
        if (!(currentActivity instanceof SplashActivity))
        if (!isShowingAd && isAdAvailable()) {
                Log.d("AppOpenManager", "Will show ad.");

                AppOpenAdCallback callback = new AppOpenAdCallback(this);
                // Show the ad through the SDK's internal ad interface
                rg2 ad = (rg2) appOpenAd;
                try {
                    // Only RemoteException is caught; any other exception leaves onStart.
                    ad.a.a(new c.f.b.b.e.b_2(currentActivity), new jg2(callback));
                } catch (RemoteException e) {
                    aj.e("#007 Could not call remote method.", e);
                }

            } else {
                Log.d("AppOpenManager", "Can not show ad.");

                // Also reached when a fresh ad exists but one is already showing; loadAd then
                // returns at once because isAdAvailable is still true.
                loadAd();
            }
        Log.d("AppOpenManager", "onStart");
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Age in milliseconds; loadTime starts at 0, so before any load the age is huge and the
        // check fails.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For numHours 4 the limit is 3,600,000 × 4 = 14,400,000 ms.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not current, so currentActivity
        // can be null until the next start or resume.
        currentActivity = null;
    }

    /**
     * Static, so every instance shares this flag.
     */
    public static boolean isShowingAd = false;

    public long loadTime = 0;
}
