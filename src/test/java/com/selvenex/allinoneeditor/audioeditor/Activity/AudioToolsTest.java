/*
 * Runs each audio tool end to end. The flow helper resets shared state, taps a tool on home and
 * picks a track that the fake media store serves, and the tool is built from the resulting intent.
 * Each tool converts a real file made by the machine's ffmpeg. The test waits on the tool's task,
 * follows its intent to AudioPlayer and checks the output with ffprobe. AdConfig.clickCount and
 * AppState.adsEnabled are static and decide whether a tap runs the task at once, so the tests set
 * them before acting.
 */
package com.selvenex.allinoneeditor.audioeditor.Activity;

import static com.selvenex.allinoneeditor.AppFlow.assertUnder;
import static com.selvenex.allinoneeditor.AppFlow.broken;
import static com.selvenex.allinoneeditor.AppFlow.failed;
import static com.selvenex.allinoneeditor.AppFlow.home;
import static com.selvenex.allinoneeditor.AppFlow.make;
import static com.selvenex.allinoneeditor.AppFlow.pickTrack;
import static com.selvenex.allinoneeditor.AppFlow.probe;
import static com.selvenex.allinoneeditor.AppFlow.removeAppFolder;
import static com.selvenex.allinoneeditor.AppFlow.result;
import static com.selvenex.allinoneeditor.AppFlow.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.common.AdConfig;
import app.media.permission.AppState;

import com.selvenex.allinoneeditor.AppFlow.FakeMediaStore;
import com.selvenex.allinoneeditor.MainActivity;
import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Each audio tool from the home screen, through the track list, to AudioPlayer. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    /** AudioPlayer opened on the tool's result, which lies in the tool's folder. */
    private static File played(Activity tool, Intent next, int folder) {
        // The output path comes from the path extra, and the name extra is the file name with a
        // leading slash.
        assertEquals(AudioPlayer.class.getName(), next.getComponent().getClassName());
        File out = new File(next.getStringExtra("path"));
        // Each tool writes into its own folder under the app folder on external storage, named by
        // the tool's string resource.
        assertUnder(folder, out, tool);
        assertEquals("/" + out.getName(), next.getStringExtra("name"));
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, next).setup().get();
        // The player starts playback on setup and shows the name extra in its title view.
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(next.getStringExtra("name"), ((TextView) player.findViewById(R.id.textView4)).getText().toString());
        return out;
    }

    /** Taps Select and answers the system picker with the picture. */
    private static void pickPicture(AudioCoverPhoto tool, File picture) {
        // Any content uri works here, as long as the fake store maps it to a _data row holding the
        // picture's path.
        Uri picked = Uri.parse("content://media/external/images/media/3");
        FakeMediaStore.rows.put(picked, List.of(Map.of("_data", picture.getPath())));
        tool.findViewById(R.id.btnselect).performClick();
        // Select starts the picker for a result, and answering RESULT_OK with the uri is how a
        // chosen picture reaches the tool.
        ShadowActivity.IntentForResult pick = shadowOf(tool).getNextStartedActivityForResult();
        shadowOf(tool).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void amplifierWritesMp3AtTheChosenLevel() throws Exception {
        MainActivity main = home();
        File track = track();
        // Index 4 is the amplifier. The album id 12 rides in the track's row, so the assert below
        // shows that the track list stored it in AppState.
        Intent intent = pickTrack(main, 4, track, 12);
        assertEquals(12, AppState.albumId);
        assertEquals(track.getPath(), intent.getStringExtra("aud_path"));
        AmplifierAudio tool = Robolectric.buildActivity(AmplifierAudio.class, intent).setup().get();
        assertEquals("Tone", ((TextView) tool.findViewById(R.id.textView4)).getText().toString());
        // Level 6 is the top of the table in the levels test and gives a gain of 2.0.
        tool.levelSeekBar.setProgress(6f);
        shadowOf(tool).clickMenuItem(R.id.done);

        // result waits for the task, lets any Timer- threads end and idles the main looper before
        // reading the next screen.
        File out = played(tool, result(tool, tool.amplifyTask), R.string.amplifieraudio);
        assertEquals(2.0f, tool.volumeLevel, 0);
        // The name is Audio_, then eight digits, a T, six digits and .mp3.
        assertTrue(out.getName().matches("Audio_\\d{8}T\\d{6}\\.mp3"));
        // ffprobe prints each stream's codec and then the format, so an mp3 with one audio stream
        // reads mp3 mp3.
        assertEquals("mp3 mp3", probe(out));
    }

    @Test
    public void compressWritesMp3() throws Exception {
        MainActivity main = home();
        AudioCompress tool = Robolectric.buildActivity(AudioCompress.class, pickTrack(main, 5, track(), 1)).setup().get();
        assertEquals(MainActivity.class.getName(), tool.getSupportParentActivityIntent().getComponent().getClassName());
        // Removing the app folder first shows that the tool makes the folder again before writing.
        removeAppFolder(tool);
        tool.findViewById(R.id.btncompr).performClick();

        File out = played(tool, result(tool, tool.compressTask), R.string.compressaudio);
        assertEquals("mp3 mp3", probe(out));
        // The compressed audio stream's bit rate is 128000 bits per second.
        assertEquals("128000", probe(out, "stream=bit_rate"));
    }

    @Test
    public void converterWritesEachFormat() throws Exception {
        MainActivity main = home();
        Intent intent = pickTrack(main, 6, track(), 1);
        // Each button is mapped to the codec and container that ffprobe reports; for example, m4a
        // comes out as aac in the mov family of formats.
        Map<Integer, String> formats = Map.of(R.id.wav, "pcm_s16le wav", R.id.m4a, "aac mov,mp4,m4a,3gp,3g2,mj2",
                R.id.aac, "aac aac", R.id.flac, "flac flac", R.id.ogg, "vorbis ogg");
        removeAppFolder(main);
        for (Map.Entry<Integer, String> format : formats.entrySet()) {
            // The third action: no ad is loaded, so the conversion runs at once.
            AdConfig.clickCount = 2;
            // A new screen for each format, built from the same intent, keeps one conversion's
            // state out of the next.
            AudioConverter tool = Robolectric.buildActivity(AudioConverter.class, intent).setup().get();
            tool.findViewById(format.getKey()).performClick();

            File out = played(tool, result(tool, tool.converterTask), R.string.convertaudio);
            // The chosen format sets outputExtension, and the output's name must end with it.
            assertTrue(out.getName().endsWith(tool.outputExtension));
            assertEquals(format.getValue(), probe(out));
        }
    }

    @Test
    public void coverPhotoAddsThePictureShownByAudioPlayer() throws Exception {
        MainActivity main = home();
        AudioCoverPhoto tool = Robolectric.buildActivity(AudioCoverPhoto.class, pickTrack(main, 7, track(), 1)).setup().get();
        // A single-frame 64 by 64 JPEG made by ffmpeg serves as the cover.
        pickPicture(tool, make("cover.jpg", "-f", "lavfi", "-i", "color=red:size=64x64", "-frames:v", "1"));
        // Picking decodes the picture into coverBitmap before Done is pressed.
        assertNotNull(tool.coverBitmap);
        removeAppFolder(tool);
        shadowOf(tool).clickMenuItem(R.id.done);

        Intent next = result(tool, tool.mergeTask);
        // The tool leaves this same bitmap object in AppState.thumbnail, and AudioPlayer later
        // shows that object as the cover.
        assertSame(tool.coverBitmap, AppState.thumbnail);
        // With a cover the file has two streams, the audio and then the picture, so ffprobe reads
        // mp3 mjpeg mp3.
        assertEquals("mp3 mjpeg mp3", probe(played(tool, next, R.string.audiocoverphoto)));
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, next).setup().get();
        ImageView cover = player.findViewById(R.id.imageView1);
        assertSame(tool.coverBitmap, ((BitmapDrawable) cover.getDrawable()).getBitmap());
    }

    @Test
    public void levelsOneToSixMapToGainsAndOthersKeepTheLast() throws Exception {
        MainActivity main = home();
        AmplifierAudio tool = Robolectric.buildActivity(AmplifierAudio.class, pickTrack(main, 4, track(), 1)).setup().get();
        // The gain for each level sits at index level - 1: level 1 gives 0.3, level 4 gives 1.0
        // and level 6 gives 2.0.
        float[] gains = {0.3f, 0.5f, 0.7f, 1.0f, 1.5f, 2.0f};
        for (int level = 1; level <= 6; level++) {
            AdConfig.clickCount = 2;
            tool.levelSeekBar.setProgress((float) level);
            shadowOf(tool).clickMenuItem(R.id.done);
            assertEquals(gains[level - 1], tool.volumeLevel, 0);
        }
        AdConfig.clickCount = 2;
        // Level 0 is outside the table, so the gain stays at the last value set, 2.0 from level 6.
        tool.levelSeekBar.setProgress(0f);
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals(2.0f, tool.volumeLevel, 0);
        // Each press was the third: the ad was not loaded, so the task ran at once.
        result(tool, tool.amplifyTask);
    }

    @Test
    public void coverPhotoDoneWithoutAPictureAsksForOne() throws Exception {
        MainActivity main = home();
        AudioCoverPhoto tool = Robolectric.buildActivity(AudioCoverPhoto.class, pickTrack(main, 7, track(), 1)).setup().get();
        // Done with no picture shows a toast and starts no task, so mergeTask stays null.
        shadowOf(tool).clickMenuItem(R.id.done);
        assertEquals("Select a picture first", ShadowToast.getTextOfLatestToast());
        assertNull(tool.mergeTask);
    }

    @Test
    public void aFailedRunClosesTheDialogAndSaysSo() throws Exception {
        MainActivity main = home();
        // broken writes plain text under an mp3 name, so the track can still be picked but the
        // tools cannot read it.
        Intent intent = pickTrack(main, 4, broken("tone.mp3"), 1);
        // Ads off, so each tap runs its tool at once.
        AppState.adsEnabled = false;
        // The same intent serves each tool, and each failure must close that tool's loading dialog
        // and show the same toast.
        AmplifierAudio amplifier = Robolectric.buildActivity(AmplifierAudio.class, intent).setup().get();
        shadowOf(amplifier).clickMenuItem(R.id.done);
        failed(amplifier.amplifyTask, amplifier.loadingDialog);
        AudioCompress compress = Robolectric.buildActivity(AudioCompress.class, intent).setup().get();
        compress.findViewById(R.id.btncompr).performClick();
        failed(compress.compressTask, compress.loadingDialog);
        AudioConverter converter = Robolectric.buildActivity(AudioConverter.class, intent).setup().get();
        converter.findViewById(R.id.wav).performClick();
        failed(converter.converterTask, converter.loadingDialog);
        AudioCoverPhoto cover = Robolectric.buildActivity(AudioCoverPhoto.class, intent).setup().get();
        // Done needs a picture before it starts the merge, and the unreadable one makes the merge
        // fail.
        pickPicture(cover, broken("cover.jpg"));
        shadowOf(cover).clickMenuItem(R.id.done);
        failed(cover.mergeTask, cover.loadingDialog);
    }

    @Test
    public void compressRunsOnTheThirdActionWhenTheAdIsNotLoaded() throws Exception {
        MainActivity main = home();
        AudioCompress tool = Robolectric.buildActivity(AudioCompress.class, pickTrack(main, 5, track(), 1)).setup().get();
        AdConfig.clickCount = 2;
        tool.findViewById(R.id.btncompr).performClick();
        // The tap raised the count from 2 to 3, and with no ad loaded the task still starts, so
        // result finds the next screen.
        assertEquals(3, AdConfig.clickCount);
        result(tool, tool.compressTask);
    }

    @Test
    public void leavingAToolStopsItsUpdatesAndReleasesItsPlayer() throws Exception {
        MainActivity main = home();
        Intent intent = pickTrack(main, 4, track(), 1);
        ActivityController<AmplifierAudio> amplifier = Robolectric.buildActivity(AmplifierAudio.class, intent).setup();
        left(amplifier, amplifier.get().mediaPlayer);
        // Each tool gets a copy of the intent pointed at its own class, which keeps the track
        // extras.
        ActivityController<AudioCompress> compress = Robolectric.buildActivity(AudioCompress.class,
                new Intent(intent).setClass(main, AudioCompress.class)).setup();
        left(compress, compress.get().mediaPlayer);
        ActivityController<AudioConverter> converter = Robolectric.buildActivity(AudioConverter.class,
                new Intent(intent).setClass(main, AudioConverter.class)).setup();
        left(converter, converter.get().mediaPlayer);
        ActivityController<AudioCoverPhoto> cover = Robolectric.buildActivity(AudioCoverPhoto.class,
                new Intent(intent).setClass(main, AudioCoverPhoto.class)).setup();
        left(cover, cover.get().mediaPlayer);
    }

    /** Leaves the screen: nothing of it runs on afterwards, and its player is released. */
    private static void left(ActivityController<?> screen, MediaPlayer player) {
        // Pause, stop and destroy in that order is how a screen is left.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of idling nothing may remain scheduled on the main looper, so the
        // periodic updates must be removed when the screen is left.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // END is the state a player reaches once it has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void jumpsStayInsideTheTrack() throws Exception {
        MainActivity main = home();
        // With a 12000 ms track, forward from 0 reaches 5000. Back from 5000 would reach 0 and is
        // refused. Forward from 7001 would reach 12001, past the end, and is refused, while back
        // from 7001 gives 2001.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        AudioConverter tool = Robolectric.buildActivity(AudioConverter.class, pickTrack(main, 6, track(), 1)).setup().get();
        // button4 jumps back and button jumps forward, each by 5000 ms; at position 0 the jump
        // back is refused.
        tool.findViewById(R.id.button4).performClick();
        assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
        tool.findViewById(R.id.button).performClick();
        assertEquals("You have Jumped forward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, tool.currentPosition, 0);
        tool.findViewById(R.id.button4).performClick();
        assertEquals("Cannot jump backward 5 seconds", ShadowToast.getTextOfLatestToast());
        // Setting the position directly puts it where a forward jump would run past the end.
        tool.currentPosition = 7001;
        tool.findViewById(R.id.button).performClick();
        assertEquals("Cannot jump forward 5 seconds", ShadowToast.getTextOfLatestToast());
        tool.findViewById(R.id.button4).performClick();
        assertEquals("You have Jumped backward 5 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals(2001, tool.currentPosition, 0);
    }
}
