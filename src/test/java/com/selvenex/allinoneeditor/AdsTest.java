/*
 * Uses AppFlow to open the home screen and pick a video and a track, then opens every tool on the
 * intent that each pick produced. The first test checks that home loaded the interstitial and that
 * each tool's banner sits in adView1 with the banner unit id and size. The second calls each
 * screen's listener directly. It checks that closing the ad replaces AdManager.interstitialAd and
 * starts the screen's task, and that a failed load replaces the ad but starts nothing.
 */
package com.selvenex.allinoneeditor;

import static com.selvenex.allinoneeditor.AppFlow.home;
import static com.selvenex.allinoneeditor.AppFlow.pickTrack;
import static com.selvenex.allinoneeditor.AppFlow.pickVideo;
import static com.selvenex.allinoneeditor.AppFlow.track;
import static com.selvenex.allinoneeditor.AppFlow.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import app.editor.common.tasks.amplifier.AmplifyAdListener;
import app.editor.common.video.listeners.GifAdListener;
import app.editor.common.video.listeners.ImagesAdListener;
import app.editor.shared.listeners.audio.AfterAdListener;
import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.audio.screens.InterstitialCallback;

import com.editor.app.video.activity.ReverseAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.selvenex.allinoneeditor.audioeditor.Activity.AmplifierAudio;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCompress;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioConverter;
import com.selvenex.allinoneeditor.audioeditor.Activity.AudioCoverPhoto;
import com.selvenex.allinoneeditor.videoeditor.activity.BaseActivity;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoCompress;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoReverse;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoToGif;
import com.selvenex.allinoneeditor.videoeditor.activity.VideoToImages;

import common.editor.app.ui.listeners.InterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ads on the ad stand-in: banners on every tool, the interstitial and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The tool opened on the video or track that the user picked for another tool. */
    private static <T extends Activity> T open(MainActivity main, Class<T> tool, Intent picked) {
        // Copies the picked intent with its extras, retargets it at the tool, and setup() drives
        // the activity through its start-up lifecycle.
        return Robolectric.buildActivity(tool, new Intent(picked).setClass(main, tool)).setup().get();
    }

    /** The closed ad was replaced by a new one and the screen's task ran. */
    private static void reloadedAndRan(InterstitialAd closed, AsyncTask<?, ?, ?> task) throws Exception {
        // Identity check: any new InterstitialAd object counts as reloaded.
        assertNotSame(closed, AdManager.interstitialAd);
        assertNotNull(task);
        // get() waits for the task to finish, so a task that throws fails the test here.
        task.get();
    }

    @Test
    public void everyToolLoadsItsBannerAndHomeLoadsTheInterstitial() throws Exception {
        MainActivity main = home();
        // home() ran MainActivity.onCreate, which made the first interstitial.
        assertEquals(AdConfig.interstitialAdUnitId, AdManager.interstitialAd.adUnitId);
        // The intent from picking for tool 0; its extras are reused for all four video tools
        // below.
        Intent video = pickVideo(main, 0, video());
        // Position 4 is the first audio tool; the intent it yields is reused for all four audio
        // tools.
        Intent audio = pickTrack(main, 4, track(), 1);
        for (Class<? extends BaseActivity> tool : new Class[]{VideoCompress.class, VideoReverse.class,
                VideoToGif.class, VideoToImages.class}) {
            assertBanner(open(main, tool, video));
        }
        for (Class<? extends BaseActivity> tool : new Class[]{AmplifierAudio.class, AudioCompress.class,
                AudioConverter.class, AudioCoverPhoto.class}) {
            assertBanner(open(main, tool, audio));
        }
    }

    private static void assertBanner(BaseActivity tool) {
        // The banner must be a child of the layout's adView1 container, not only created.
        assertSame(tool.findViewById(R.id.adView1), tool.adView.getParent());
        assertEquals(AdConfig.bannerAdUnitId, tool.adView.adUnitId);
        assertSame(AdSize.BANNER, tool.adView.adSize);
    }

    @Test
    public void closingTheInterstitialReloadsItAndRunsTheScreensTask() throws Exception {
        MainActivity main = home();
        Intent video = pickVideo(main, 0, video());
        Intent audio = pickTrack(main, 4, track(), 1);
        // The ad made by home(), against which every listener's reload is checked.
        InterstitialAd closed = AdManager.interstitialAd;

        VideoCompress compress = open(main, VideoCompress.class, video);
        // The screen serves both as the Activity used for reloading and as the owner of the task.
        new InterstitialListener(compress, compress).onAdClosed();
        reloadedAndRan(closed, compress.compressTask);
        VideoReverse reverse = open(main, VideoReverse.class, video);
        new ReverseAdListener(reverse, reverse).onAdClosed();
        reloadedAndRan(closed, reverse.reverseTask);
        VideoToGif gif = open(main, VideoToGif.class, video);
        new GifAdListener(gif, gif).onAdClosed();
        reloadedAndRan(closed, gif.convertTask);
        VideoToImages images = open(main, VideoToImages.class, video);
        new ImagesAdListener(images, images).onAdClosed();
        reloadedAndRan(closed, images.convertTask);

        AmplifierAudio amplifier = open(main, AmplifierAudio.class, audio);
        new AmplifyAdListener(amplifier, amplifier).onAdClosed();
        reloadedAndRan(closed, amplifier.amplifyTask);
        AudioCompress audioCompress = open(main, AudioCompress.class, audio);
        new AfterAdListener(audioCompress, audioCompress).onAdClosed();
        reloadedAndRan(closed, audioCompress.compressTask);
        AudioCoverPhoto cover = open(main, AudioCoverPhoto.class, audio);
        new InterstitialCallback(cover, cover).onAdClosed();
        reloadedAndRan(closed, cover.mergeTask);

        // Taken again so the failure case is measured against the latest ad, after seven reloads.
        closed = AdManager.interstitialAd;
        AudioCompress failed = open(main, AudioCompress.class, audio);
        // NO_FILL is one of the load-failure codes, and onAdFailedToLoad reloads without calling
        // runTask.
        new AfterAdListener(failed, failed).onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertNotSame(closed, AdManager.interstitialAd);
        // compressTask stays null because no task was created.
        assertNull(failed.compressTask);
    }
}
