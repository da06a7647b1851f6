/*
 * Checks the app-open ad manager that the application holds, and the push service the manifest
 * declares, under Robolectric. A helper plants a hand-built ad in the manager with a load time of
 * now, so the tests can drive onStart and the ad callbacks without the ad service filling
 * anything. The tests read and set the manager's fields directly through app.appOpenManager. The
 * lifecycle adapter is checked on its own, with a manager whose onStart only counts calls.
 */
package com.selvenex.allinoneeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MethodCallsLogger;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.media.AppOpenAdCallback;
import c.f.b.b.g.a.rg2;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The app-open ad and the push service, as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Robolectric builds the application from the manifest, so this cast holds only while the
     * manifest names MyApplication, which StartTest also checks.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** An app open ad as the ad service would hand it over; it records where it is shown. */
    private static rg2 freshAd(AppOpenManager manager, List<Object> shownOver) {
        // An empty anonymous subclass is enough, because the tests use only the member set below.
        rg2 ad = new rg2() {
        };
        // The lambda records two values, the one from the activity first and then the callback, so
        // the tests read index 0 as the screen the ad was shown over and index 1 as the callback.
        ad.a = (activity, callback) -> {
            shownOver.add(activity.a);
            shownOver.add(callback.a);
        };
        manager.appOpenAd = ad;
        // A load time of now counts as fresh, so isAdAvailable holds and onStart may show the ad.
        manager.loadTime = new Date().getTime();
        return ad;
    }

    @Test
    public void processStartAsksForAnAdWhenNoneIsFresh() {
        // Acquiring the lifecycle-process provider starts ProcessLifecycleOwner, as process start
        // does on a device, so the next activity start moves the process to STARTED and delivers
        // onStart to the manager.
        app.getContentResolver().acquireContentProviderClient("com.selvenex.allinoneeditor.lifecycle-process");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // A non-null load callback shows that onStart found no fresh ad and began a load.
        assertNotNull(app.appOpenManager.loadCallback);
        // The ad service does not fill it.
        assertNull(app.appOpenManager.appOpenAd);
    }

    @Test
    public void aFreshAdShowsOverTheAppButNeverOverTheSplash() {
        AppOpenManager manager = app.appOpenManager;
        List<Object> shownOver = new ArrayList<>();
        freshAd(manager, shownOver);
        // Over the splash screen onStart must not show even a fresh ad, so the recorder stays
        // empty.
        manager.currentActivity = new SplashActivity();
        manager.onStart();
        assertTrue(shownOver.isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(main, manager.currentActivity);
        manager.onStart();
        assertSame(main, shownOver.get(0));
        AppOpenAdCallback callback = (AppOpenAdCallback) shownOver.get(1);

        callback.onAdOpened();
        assertTrue(AppOpenManager.isShowingAd);
        // Clearing the callback first lets the last assert prove that closing the ad started a new
        // load.
        manager.loadCallback = null;
        callback.onAdClosed();
        assertFalse(AppOpenManager.isShowingAd);
        assertNull(manager.appOpenAd);
        assertNotNull(manager.loadCallback);
    }

    @Test
    public void anAdIsFreshForUnderFourHours() {
        AppOpenManager manager = app.appOpenManager;
        assertFalse(manager.isAdAvailable());
        freshAd(manager, new ArrayList<>());
        // Four hours is 4 * 3600000 = 14400000 ms. A load one minute short of that is still fresh,
        // and exactly four hours is not, so the limit is exclusive.
        manager.loadTime = new Date().getTime() - (4 * 3600000L - 60000);
        assertTrue(manager.isAdAvailable());
        manager.loadTime = new Date().getTime() - 4 * 3600000L;
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void adapterDeliversOnStartOncePerEvent() {
        // A one-element array lets the anonymous override count calls, since a local used there
        // must be effectively final.
        int[] starts = {0};
        AppOpenManager manager = new AppOpenManager(app) {
            @Override
            public void onStart() {
                starts[0]++;
            }
        };
        // Counting starts from zero after construction, so only the adapter's calls below are
        // counted.
        starts[0] = 0;
        AppOpenManager_LifecycleAdapter adapter = new AppOpenManager_LifecycleAdapter(manager);
        MethodCallsLogger logger = new MethodCallsLogger();
        // With a logger, the first ON_START runs onStart and the second with the same logger is
        // skipped as already called. The call with the onAny flag set and the ON_RESUME call run
        // nothing, so the count is 1.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, logger);
        adapter.callMethods(null, Lifecycle.Event.ON_START, true, logger);
        adapter.callMethods(null, Lifecycle.Event.ON_RESUME, false, new MethodCallsLogger());
        assertEquals(1, starts[0]);
        // A null logger skips the duplicate check, so the same event runs onStart again and the
        // count reaches 2.
        adapter.callMethods(null, Lifecycle.Event.ON_START, false, null);
        assertEquals(2, starts[0]);
    }

    @Test
    public void pushServiceIsDeclaredAndCreatedByTheHost() throws Exception {
        // Resolving the messaging action within the app's own package proves that the manifest
        // routes it to MyFirebaseService.
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseService.class.getName(),
                app.getPackageManager().resolveService(messaging, 0).serviceInfo.name);
        // Creating the service and handing it a token and an empty message checks that these
        // handlers run without throwing.
        MyFirebaseService service = Robolectric.buildService(MyFirebaseService.class).create().get();
        service.onNewToken("token");
        service.onMessageReceived(new RemoteMessage());
    }
}
