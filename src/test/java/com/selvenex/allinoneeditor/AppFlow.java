package com.selvenex.allinoneeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import app.media.common.AdConfig;
import app.media.common.LoadingDialog;
import app.media.permission.AppState;

import com.selvenex.allinoneeditor.audioeditor.Activity.SelectAudio;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Drives the app as a user does: from the home screen to a tool, and from the tool to its result. */
public class AppFlow {

    /** The device's media store: the rows it answers, by uri. */
    public static class FakeMediaStore extends ContentProvider {
        public static final Map<Uri, List<Map<String, Object>>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows.getOrDefault(uri, List.of())) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A fresh start: ads on, no tool action counted yet, an empty media store; the home screen. */
    public static MainActivity home() {
        AppState.adsEnabled = true;
        AppState.thumbnail = null;
        AdConfig.clickCount = 0;
        FakeMediaStore.rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Makes a file with the machine's ffmpeg, from the given input arguments. */
    public static File make(String name, String... input) throws Exception {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(input));
        command.add(file.getPath());
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }

    public static File video() throws Exception {
        return make("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-shortest");
    }

    public static File track() throws Exception {
        return make("tone.mp3", "-f", "lavfi", "-i", "sine=frequency=440:duration=3");
    }

    /** A file that no tool can read. */
    public static File broken(String name) throws Exception {
        File file = new File(Files.createTempDirectory("media").toFile(), name);
        Files.writeString(file.toPath(), "not media");
        return file;
    }

    /** What ffprobe says of the file: its streams' codecs, then its format, e.g. "mp3 mjpeg mp3". */
    public static String probe(File file) throws Exception {
        return probe(file, "format=format_name:stream=codec_name");
    }

    public static String probe(File file, String entries) throws Exception {
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                entries, "-of", "default=nw=1:nk=1", file.getPath()).start();
        String out = new String(ffprobe.getInputStream().readAllBytes()).trim().replace('\n', ' ');
        assertEquals(0, ffprobe.waitFor());
        return out;
    }

    /** Taps the video tool on the home screen and answers the system picker with the video. */
    public static Intent pickVideo(MainActivity main, int tool, File video) {
        Uri picked = Uri.parse("content://media/external/video/media/7");
        FakeMediaStore.rows.put(picked, List.of(Map.of("_data", video.getPath())));
        shadowOf((ListView) main.findViewById(R.id.tools)).performItemClick(tool);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the audio tool on the home screen, then the track in the track list. */
    public static Intent pickTrack(MainActivity main, int tool, File track, long albumId) {
        Map<String, Object> row = Map.of(MediaStore.Audio.Media.TITLE, "Tone", MediaStore.Audio.Media.DATA,
                track.getPath(), MediaStore.Audio.Media.DURATION, 3000L, MediaStore.Audio.Media.ALBUM_ID, albumId);
        FakeMediaStore.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, List.of(row));
        shadowOf((ListView) main.findViewById(R.id.tools)).performItemClick(tool);
        SelectAudio select = Robolectric.buildActivity(SelectAudio.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        shadowOf((ListView) select.findViewById(R.id.audios)).performItemClick(0);
        return shadowOf(select).getNextStartedActivity();
    }

    /** Waits for the tool's FFmpeg task and gives the screen that the tool opened next. */
    public static Intent result(Activity tool, AsyncTask<?, ?, ?> task) throws Exception {
        finished(task);
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertTrue(next != null);
        return next;
    }

    /** Waits for the tool's FFmpeg task, which failed: its dialog is gone and the user is told. */
    public static void failed(AsyncTask<?, ?, ?> task, LoadingDialog dialog) throws Exception {
        finished(task);
        assertFalse(dialog.dialog.isShowing());
        assertEquals("Could not process this file", ShadowToast.getTextOfLatestToast());
    }

    /** The task ended and left no progress timer running. */
    private static void finished(AsyncTask<?, ?, ?> task) throws Exception {
        task.get(2, TimeUnit.MINUTES);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app folder is gone, as on a device where it was never made or was removed. */
    public static void removeAppFolder(Activity activity) {
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).delete());
    }

    public static void assertUnder(int folder, File file, Activity activity) {
        assertTrue(file.exists());
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/" + activity.getString(folder)), file.getParentFile());
    }
}
