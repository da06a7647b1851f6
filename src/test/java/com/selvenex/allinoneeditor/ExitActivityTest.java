/*
 * Tests the exit screen reached by pressing back on the home screen that the shared flow helper
 * builds. Each test starts from a fresh home screen, presses back and builds ExitActivity from the
 * intent that home started. It then taps the exit screen's buttons and checks what each one starts
 * and whether the screen finishes.
 */
package com.selvenex.allinoneeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Back on the home screen opens the exit screen, whose buttons lead where they say. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Back on home must both finish it and start the exit screen. Building ExitActivity from that
     * same intent keeps any extras that home put on it.
     */
    private static ExitActivity exitFromHome() {
        MainActivity main = AppFlow.home();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
    }

    @Test
    public void yesClosesTheAppAndTheUnfilledAdSlotIsHidden() {
        ExitActivity exit = exitFromHome();
        // No ad is filled in tests, so the container must be GONE rather than showing an empty
        // slot.
        assertEquals(View.GONE, exit.adContainer.getVisibility());
        exit.yesButton.performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void noAndBackReturnHomeAndRateOpensTheStore() {
        ExitActivity exit = exitFromHome();
        exit.rateButton.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store through the market scheme, using the app's own package id.
        assertEquals("market://details?id=com.selvenex.allinoneeditor", store.getDataString());

        exit.noButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // A second, fresh exit screen is needed because No has already finished the first one.
        ExitActivity again = exitFromHome();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
