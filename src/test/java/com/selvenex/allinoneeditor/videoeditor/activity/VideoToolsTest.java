/*
 * Robolectric tests that drive each video tool activity from the home screen to the screen showing
 * its output. Each flow builds the home activity, gets an Intent from pickVideo, starts the tool
 * with it and clicks the tool's action button. result then yields the Intent for the tool's task,
 * whose "videourl" or "filepath" extra is checked with assertUnder and probe and passed to the
 * next screen. Some tests set the static AdConfig.clickCount and AppState.adsEnabled before
 * tapping. Other tests cover failed runs, time formatting and a video that will not play.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import static com.selvenex.allinoneeditor.AppFlow.assertUnder;
import static com.selvenex.allinoneeditor.AppFlow.broken;
import static com.selvenex.allinoneeditor.AppFlow.failed;
import static com.selvenex.allinoneeditor.AppFlow.home;
import static com.selvenex.allinoneeditor.AppFlow.pickVideo;
import static com.selvenex.allinoneeditor.AppFlow.probe;
import static com.selvenex.allinoneeditor.AppFlow.removeAppFolder;
import static com.selvenex.allinoneeditor.AppFlow.result;
import static com.selvenex.allinoneeditor.AppFlow.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.VideoView;

import app.media.common.AdConfig;
import app.media.permission.AppState;

import com.selvenex.allinoneeditor.MainActivity;
import com.selvenex.allinoneeditor.R;

import common.editor.app.ui.listeners.VideoErrorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Each video tool from the home screen to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    @Test
    public void compressWritesMp4PlayedByVideoView() throws Exception {
        // The second argument of pickVideo differs by tool throughout: 0 compress, 1 reverse, 2
        // GIF, 3 images.
        MainActivity main = home();
        Intent intent = pickVideo(main, 0, video());
        VideoCompress tool = Robolectric.buildActivity(VideoCompress.class, intent).setup().get();
        // The tool's parent activity must be MainActivity, so up navigation leads back home.
        assertEquals(MainActivity.class.getName(), tool.getSupportParentActivityIntent().getComponent().getClassName());
        tool.findViewById(R.id.compress).performClick();

        Intent next = result(tool, tool.compressTask);
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("videourl"));
        assertUnder(R.string.compress, out, tool);
        // The name is "video_" followed by eight digits, a 'T', six digits and ".mp4"; any other
        // suffix or digit count fails.
        assertTrue(out.getName().matches("video_\\d{8}T\\d{6}\\.mp4"));
        assertTrue(probe(out).contains("mpeg4"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, next).setup().get();
        // The player must be given exactly the path the tool reported, not a copy or a URI form of
        // it.
        assertEquals(out.getPath(), shadowOf((VideoView) player.findViewById(R.id.vvScreen)).getVideoPath());
    }

    @Test
    public void reverseWritesMp4() throws Exception {
        MainActivity main = home();
        VideoReverse tool = Robolectric.buildActivity(VideoReverse.class, pickVideo(main, 1, video())).setup().get();
        // The folder is removed before the tap, so assertUnder below also covers a run that starts
        // with no app folder in place.
        removeAppFolder(tool);
        tool.findViewById(R.id.videoreverse).performClick();

        Intent next = result(tool, tool.reverseTask);
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("videourl"));
        assertUnder(R.string.reverse, out, tool);
        assertTrue(probe(out).contains("mp4"));
    }

    @Test
    public void gifOnFreshDeviceIsShownByGifPlayer() throws Exception {
        MainActivity main = home();
        VideoToGif tool = Robolectric.buildActivity(VideoToGif.class, pickVideo(main, 2, video())).setup().get();
        removeAppFolder(tool);
        tool.findViewById(R.id.videotogif).performClick();

        Intent next = result(tool, tool.convertTask);
        assertEquals(GifPlayer.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("videourl"));
        assertUnder(R.string.gif, out, tool);
        // The probe string is compared in full here, unlike the substring checks in the MP4 tests.
        assertEquals("gif gif", probe(out));
        GifPlayer player = Robolectric.buildActivity(GifPlayer.class, next).setup().get();
        // Only the file name is compared, because the WebView's URL may carry a scheme or prefix
        // before the path.
        assertTrue(shadowOf((WebView) player.findViewById(R.id.gifView)).getLastLoadedUrl().endsWith(out.getName()));
    }

    @Test
    public void imagesWritesOneJpgASecondShownByDisplayImage() throws Exception {
        MainActivity main = home();
        VideoToImages tool = Robolectric.buildActivity(VideoToImages.class, pickVideo(main, 3, video())).setup().get();
        tool.findViewById(R.id.compress).performClick();

        Intent next = result(tool, tool.convertTask);
        assertEquals(DisplayImage.class.getName(), next.getComponent().getClassName());
        File folder = new File(next.getStringExtra("filepath"));
        assertUnder(R.string.videotoimages, folder, tool);
        assertTrue(folder.getName().startsWith("Images_"));
        // Frame files are numbered with three digits starting at 001, so the first frame must
        // exist even for a short clip.
        assertEquals("mjpeg image2", probe(new File(folder, "Images_001.jpg")));
        // The images flow must leave adsEnabled false, although this test never sets it itself.
        assertFalse(AppState.adsEnabled);
        DisplayImage screen = Robolectric.buildActivity(DisplayImage.class, next).setup().get();
        // One grid cell per entry in the output folder, so any stray file in that folder changes
        // the expected count.
        assertEquals(folder.list().length, ((GridView) screen.findViewById(R.id.images)).getCount());
    }

    @Test
    public void everyThirdActionTakesTheInterstitialBranchUnlessAdsAreOff() throws Exception {
        MainActivity main = home();
        VideoToGif tool = Robolectric.buildActivity(VideoToGif.class, pickVideo(main, 2, video())).setup().get();
        // With the counter at 2, the tap moves it to 3, the value the test name ties to the
        // interstitial branch.
        AdConfig.clickCount = 2;
        tool.findViewById(R.id.videotogif).performClick();
        assertEquals(3, AdConfig.clickCount);
        // No ad is loaded, so the tool runs at once.
        result(tool, tool.convertTask);

        AppState.adsEnabled = false;
        // With ads off, the tap leaves the counter at 3, so the count only advances while ads are
        // enabled.
        tool.findViewById(R.id.videotogif).performClick();
        assertEquals(3, AdConfig.clickCount);
        result(tool, tool.convertTask);
    }

    @Test
    public void aFailedRunClosesTheDialogAndSaysSo() throws Exception {
        MainActivity main = home();
        File video = broken("clip.mp4");
        // Ads off, so each tap runs its tool at once.
        AppState.adsEnabled = false;
        VideoCompress compress = Robolectric.buildActivity(VideoCompress.class, pickVideo(main, 0, video)).setup().get();
        compress.findViewById(R.id.compress).performClick();
        // Each tool keeps its dialog in a differently named field (loadingHelper, loadingDialog,
        // progressDialog), so failed gets the matching one per tool.
        failed(compress.compressTask, compress.loadingHelper);
        VideoReverse reverse = Robolectric.buildActivity(VideoReverse.class, pickVideo(main, 1, video)).setup().get();
        reverse.findViewById(R.id.videoreverse).performClick();
        failed(reverse.reverseTask, reverse.loadingDialog);
        VideoToGif gif = Robolectric.buildActivity(VideoToGif.class, pickVideo(main, 2, video)).setup().get();
        gif.findViewById(R.id.videotogif).performClick();
        failed(gif.convertTask, gif.progressDialog);
        VideoToImages images = Robolectric.buildActivity(VideoToImages.class, pickVideo(main, 3, video)).setup().get();
        images.findViewById(R.id.compress).performClick();
        failed(images.convertTask, images.progressDialog);
    }

    @Test
    public void timesShowMinutesUnwrappedAndSecondsWithinTheMinute() {
        // 125000 ms is 125 s, which gives 2 minutes and 5 s, so "02:05".
        assertEquals("02:05", VideoCompress.formatDuration(125000));
        // 3700000 ms is 3700 s, which gives 61 minutes and 40 s; minutes are not folded into
        // hours.
        assertEquals("61:40", VideoReverse.formatTime(3700000));
        // 59999 ms truncates to 59 s rather than rounding up to a minute.
        assertEquals("00:59", VideoToGif.formatTime(59999));
    }

    @Test
    public void unplayableVideoGoesBackHome() throws Exception {
        MainActivity main = home();
        VideoCompress tool = Robolectric.buildActivity(VideoCompress.class, pickVideo(main, 0, video())).setup().get();
        // onError is called with a null player and must return false.
        assertFalse(new VideoErrorListener(tool).onError(null, 1, 0));
        // Besides returning false, the listener must start MainActivity and finish the tool
        // activity.
        assertEquals(MainActivity.class.getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
    }
}
