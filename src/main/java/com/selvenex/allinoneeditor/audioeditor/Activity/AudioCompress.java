/*
 * Plays a chosen audio file with seek, skip and play/pause controls and shows its album art. The
 * compress button re-encodes the file with FFmpeg at a 128k audio bitrate, then opens the result
 * in AudioPlayer. onCreate reads the file path and list position from the intent, prepares a
 * MediaPlayer and starts positionUpdater on updateHandler. progressUpdater on handler runs only
 * while playback is active and no drag is in progress, and each pause path removes it.
 * CompressTask shows the loading dialog when constructed, runs FFmpeg off the main thread, and
 * then either launches the player or dismisses the dialog with an error.
 */
package com.selvenex.allinoneeditor.audioeditor.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.LoadingDialog;
import app.media.common.ProgressTimerTask;
import app.editor.shared.listeners.audio.AfterAdListener;
import app.media.permission.AppState;
import app.util.text.format.CommonUtils;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.AudioPlayer;
import com.selvenex.allinoneeditor.videoeditor.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the seek bar listener, so drags arrive through onProgressChanged and the
 * tracking-touch callbacks below.
 */
public class AudioCompress extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public ImageView albumArtView;
    public ImageView playButton;

    public SeekBar seekBar;
    public TextView currentTimeView;

    /**
     * Playback position and length in milliseconds; positionUpdater refreshes currentPosition
     * every 100 ms, and the skip buttons read and advance it.
     */
    public double currentPosition = 0;
    public double duration = 0;
    public Handler updateHandler = new Handler();
    /**
     * Skip distance in milliseconds for the forward and backward buttons; the toast texts say 5
     * seconds independently of these values.
     */
    public int forwardJumpMillis =5000;
    public int backwardJumpMillis =5000;
    public ImageView forwardButton;
    public ImageView backwardButton;
    public int counter = 0;

    public MediaPlayer mediaPlayer;
    public ImageView compressButton;
    public String audioPath;
    public String outputPath;

    public TextView titleView;

    public TextView durationView;
    /**
     * Static, so it outlives a single instance of this activity; onCreate sets the seek bar max
     * from it only while it is still 0, then sets it to 1.
     */
    public static int maxInitialized = 0;

    /**
     * Drives progressUpdater; removing callbacks here leaves positionUpdater on updateHandler
     * running.
     */
    public Handler handler;

    public LoadingDialog loadingDialog;

    public CompressTask compressTask;

    /**
     * Minutes are not wrapped into hours, so 3,900,000 ms puts 65 in the minutes field; %02d pads
     * 2 minutes as 02, and the seconds field comes from CommonUtils.secondsWithinMinute.
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                CommonUtils.secondsWithinMinute(TimeUnit.MILLISECONDS, millis, TimeUnit.MINUTES,
                        TimeUnit.MILLISECONDS.toSeconds(millis))

        );
    }

    /**
     * Constructed by the compress click handler on the main thread, where the constructor shows
     * the loading dialog; the progress and post-execute hooks are empty, so all result handling
     * happens inside doInBackground.
     */
    public class CompressTask extends AsyncTask<Void, Void, Void> {

        public CompressTask() {
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... v) {
            String path = audioPath;
            // The timestamp has one-second resolution, so two compressions started in the same
            // second get the same file name, and -y then overwrites the earlier output.
            String timeNow = CommonUtils.formatNow(new SimpleDateFormat("yyyyMMdd'T'HHmmss"));
            String fileName = CommonUtils.joinStrings("/Audio_", timeNow, ".mp3");
            // The output folder is the app-name directory plus a compress subfolder under the
            // external storage root; both names come from string resources.
            File file = new File(Environment.getExternalStorageDirectory(),
                    getString(R.string.app_name)+"/"+getString(R.string.compressaudio));
            if (!file.exists()) {
                // mkdirs also creates the folder named by app_name when it does not exist yet.
                file.mkdirs();
            }
            // Kept in the field because the success branch passes it on to AudioPlayer.
            outputPath = CommonUtils.buildPath(file, new StringBuilder(), fileName);

            // -y overwrites an existing output, -i names the input and -ab 128k sets the audio
            // bitrate; FFmpeg picks the output format from the .mp3 extension.
            String[] compressCommand = {"-y", "-i", path, "-ab", "128k", outputPath};

            // The timer first fires the progress task after 4000 ms and then every 1000 ms while
            // FFmpeg runs.
            ProgressTimerTask timerTask = new ProgressTimerTask(AudioCompress.this);
            Timer timer = new Timer();
            // scheduling the task at interval
            timer.scheduleAtFixedRate(timerTask, 4000, 1000);

            // FFmpeg.execute blocks this background thread until encoding ends, so timer.cancel
            // runs only after the command has finished or failed.
            int returnCode = FFmpeg.execute(compressCommand);
            timer.cancel();

            // Only a zero return code opens the result player; any other code dismisses the
            // dialog with an error.
            if (returnCode == RETURN_CODE_SUCCESS) {
                loadingDialog.dismiss();
                // Sends the new file's path and generated name to AudioPlayer, then finishes this
                // activity so Back does not return to it.
                Intent intent = new Intent(AudioCompress.this, AudioPlayer.class);
                intent.putExtra("path", outputPath);
                intent.putExtra("name", fileName);
                startActivity(intent);
                finish();
            } else {
                loadingDialog.dismissWithError();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }

        @Override
        public void onPostExecute(Void aVoid) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_audio_compress);

        loadingDialog = new LoadingDialog(AudioCompress.this);

        setSupportActionBar((Toolbar) findViewById(R.id.header));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The banner is created in code, added into the adView1 container and loaded through
        // AdManager.
        FrameLayout frameLayout = findViewById(R.id.adView1);
        adView = new AdView(AudioCompress.this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        frameLayout.addView(adView);
        setupAdView();
        AdManager.loadBanner(this, adView);

        playButton = findViewById(R.id.ivBtnPreview2);
        playButton.setOnClickListener(playPauseListener);

        seekBar = findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);

        currentTimeView = findViewById(R.id.tvSeekLeft);

        durationView = findViewById(R.id.tvSeekRight);

        compressButton = (ImageView) findViewById(R.id.btncompr);
        compressButton.setOnClickListener(
        new View.OnClickListener() {
            public void onClick(View v) {

                // clickCount is incremented before the modulo, so with an interval of 3 the 3rd,
                // 6th and 9th presses try the interstitial. When it is loaded and shown, this
                // branch starts no CompressTask itself and hands the activity to AfterAdListener.
                // Every other path starts compression at once.
                if (AppState.adsEnabled) {
                    if (++AdConfig.clickCount %AdConfig.interstitialInterval == 0) {
                        if (AdManager.interstitialAd.isLoaded()) {
                            AdManager.interstitialAd.show();
                            AdManager.interstitialAd.setAdListener(new AfterAdListener(AudioCompress.this, AudioCompress.this));
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            compressTask = new CompressTask();
                            compressTask.execute();
                        }
                    } else {
                        compressTask = new CompressTask();
                        compressTask.execute();
                    }
                } else {
                    compressTask = new CompressTask();
                    compressTask.execute();
                }
                // Pauses the preview once compression starts and removes progressUpdater so it
                // stops rescheduling.
                if (mediaPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    handler.removeCallbacks(progressUpdater);
                }

            }
        });

        forwardButton = (ImageView) findViewById(R.id.button);
        backwardButton = (ImageView) findViewById(R.id.button4);

        albumArtView = (ImageView) findViewById(R.id.imageView1);

        Intent intent = getIntent();
        // pos defaults to 0 and indexes SelectAudio.audioList for the title, so it must lie within
        // that list's range.
        audioPath = intent.getStringExtra("aud_path");
        int pos = intent.getIntExtra("pos", 0);

        titleView = (TextView) findViewById(R.id.textView4);
        titleView.setText(SelectAudio.audioList.get(pos).title);

        mediaPlayer = new MediaPlayer();

        mediaPlayer.release();

        mediaPlayer = new MediaPlayer();
        handler = new Handler();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioPath));
            // prepare() is synchronous, so getDuration already returns the track length when the
            // seek bar max is set below.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    handler.postDelayed(progressUpdater, 100);
                }
            });
            mediaPlayer.start();
            // Rewinds the player to 0 and shows the play icon; progressUpdater then stops
            // rescheduling because isPlaying is false.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    seekBar.setProgress(0);
                    mp.seekTo(0);
                    playButton.setImageResource(R.drawable.play);
                    currentTimeView.setText("00:00");
                }
            });

            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);

        } catch (IOException e) {
            e.printStackTrace();
        }

        duration = mediaPlayer.getDuration();
        currentPosition = mediaPlayer.getCurrentPosition();

        if (maxInitialized == 0) {
            seekBar.setMax((int) duration);
            maxInitialized = 1;
        }

        durationView.setText(""+formatTime((long) duration));
        currentTimeView.setText(""+formatTime((long) currentPosition));

        seekBar.setProgress((int) currentPosition);

        // positionUpdater reposts itself every 100 ms on updateHandler whether or not playback is
        // running, until onDestroy removes it.
        updateHandler.postDelayed(positionUpdater, 100);

        //Audio Album Display Stuff
        Long albumId = AppState.albumId;


        Bitmap albumArt = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // A null AppState.albumId fails unboxing and, like a missing media-store entry or a
            // decode failure, is absorbed by the catches, which leaves albumArt null.
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uri, "r");
            if (fd != null) {
                albumArt = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
                fd.close();
            }

        } catch (Error ee) {
        } catch (Exception e) {
        }

        // Stored in shared AppState even when null, replacing any earlier thumbnail; the view
        // keeps its layout image when nothing decodes.
        AppState.thumbnail = albumArt;

        // show it on screen
        if (AppState.thumbnail != null)
            albumArtView.setImageBitmap(AppState.thumbnail);

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Jumps only when the target lands at or before the end: with a duration of 60000
                // and a position of 56000, the target 61000 exceeds it and the toast refuses.
                if((int)currentPosition+forwardJumpMillis<=duration) {
                    currentPosition = currentPosition + forwardJumpMillis;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(getApplicationContext(), "You have Jumped forward 5 seconds", Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is strictly greater than 0, so from 5000 ms the target 0 is refused; a
                // position above 5000 is needed.
                if((int)currentPosition-backwardJumpMillis>0){
                    currentPosition = currentPosition-backwardJumpMillis;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(getApplicationContext(), "You have Jumped backward 5 seconds", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles playback and the button icon together, posting progressUpdater on play and removing
     * it on pause so the refresh loop follows the playback state.
     */
    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.play);
                mediaPlayer.pause();
                handler.removeCallbacks(progressUpdater);
            } else {
                playButton.setImageResource(R.drawable.pause);
                mediaPlayer.start();
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    /**
     * Its setProgress calls arrive with fromUser false, so onProgressChanged does not seek the
     * player back to the position just read.
     */
    public Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            currentPosition = mediaPlayer.getCurrentPosition();
            currentTimeView.setText(""+formatTime((long) currentPosition));
            seekBar.setProgress( (int) currentPosition);

            updateHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, which keeps the refresh loops' own setProgress calls from turning
        // into seeks.
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isUserSeeking = true;
    }

    /**
     * True between touch start and release; progressUpdater stops rescheduling itself while it is
     * set, and onStopTrackingTouch posts it again.
     */
    public boolean isUserSeeking = false;
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isUserSeeking = false;
        // Releasing the thumb always leaves playback running, even if it was paused before the
        // drag.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        // Removing first keeps a single progressUpdater chain when one is still pending.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.seekTo(seekBar.getProgress());
        handler.postDelayed(progressUpdater, 100);
    }

    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Updating progress bar
            try {
                // The loop ends when the user is seeking, the player is null or playback has
                // stopped, and a swallowed exception ends it too; only a later postDelayed from a
                // play path restarts it.
                if (!isUserSeeking && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    seekBar.setMax(mediaPlayer.getDuration());

                    // Displaying the current progress of song player in seekbar
                    int curpos = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(curpos);

                    // Displaying Total Duration time
                    durationView.setText(""+ AudioPlayer.formatTime(mediaPlayer.getDuration()));
                    // Displaying time completed playing
                    try {
                        currentTimeView.setText(""+ AudioPlayer.formatTime(curpos));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Running this thread after 100 milliseconds
                    handler.postDelayed(progressUpdater, 100);
                }
            } catch (Exception ex) {}
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.play);
            mediaPlayer.pause();
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback on every resume, including the first one right after onCreate.
        if (mediaPlayer != null) {
            playButton.setImageResource(R.drawable.pause);
            mediaPlayer.start();
            handler.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onDestroy() {
        // Both refresh loops are removed before release, so neither runnable queries a released
        // player.
        updateHandler.removeCallbacks(positionUpdater);
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }
}
