/*
 * Previews one audio track and writes a copy with its volume scaled by FFmpeg. onCreate builds a
 * MediaPlayer from the "aud_path" extra, prepares it synchronously and starts it, while two
 * Handler-driven Runnables poll the player about every 100 ms to move the SeekBar and the time
 * labels. The jump buttons, SeekBar callbacks and lifecycle methods all act on the shared
 * mediaPlayer and currentPosition fields. The Done menu item maps the BubbleSeekBar step to a gain
 * factor and runs AmplifyAudioTask. That task runs FFmpeg on a background thread and, on success,
 * opens the output in AudioPlayer and finishes this activity.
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
import android.view.Menu;
import android.view.MenuItem;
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
import app.media.permission.AppState;
import app.editor.common.tasks.amplifier.AmplifyAdListener;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.AudioPlayer;
import com.selvenex.allinoneeditor.videoeditor.activity.BaseActivity;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Plays the chosen track with seek and 5-second jump controls. "Done" runs an FFmpeg volume filter
 * at the chosen level and opens the result in AudioPlayer.
 */
public class AmplifierAudio extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    public MediaPlayer mediaPlayer;
    public Handler tickHandler;
    public LoadingDialog loadingDialog;
    public String audioPath;
    public ImageView playPauseButton;
    public TextView seekLeftText;
    public SeekBar seekBar;
    /**
     * Both values are in milliseconds. positionUpdater overwrites currentPosition about every 100
     * ms, so the jump buttons work from the player's latest polled position.
     */
    public double currentPosition = 0;
    public double duration = 0;
    public ImageView forwardButton;
    public AmplifyAudioTask amplifyTask;
    public TextView seekRightText;
    public ImageView backwardButton;
    /**
     * Static, so once set to 1 it stays 1 for later instances in the same process. When prepare
     * succeeds, the SeekBar max is also set from getDuration inside the try block.
     */
    public static int firstRunDone = 0;
    public TextView title;


    public Handler positionHandler = new Handler();
    /**
     * Jump sizes in milliseconds. The toasts in the jump listeners print "5 seconds" as fixed
     * text, so changing these values does not change the messages.
     */
    public int forwardJumpMs = 5000;
    public int backwardJumpMs = 5000;
    public BubbleSeekBar levelSeekBar;
    /**
     * Gain written into the FFmpeg volume filter. It keeps its previous value when the level
     * slider reads anything outside 1 to 6.
     */
    public float volumeLevel = 1.0f;

    public ImageView albumArt;

    public int status = 0;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.amplifieraudio);
        loadingDialog = new LoadingDialog(this);
        setSupportActionBar((Toolbar) findViewById(R.id.header));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adView1);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adContainer.addView(this.adView);

        setupAdView();
        AdManager.loadBanner(this, this.adView);

        playPauseButton = (ImageView) findViewById(R.id.ivBtnPreview2);
        playPauseButton.setOnClickListener(playPauseListener);
        this.seekBar = (SeekBar) findViewById(R.id.seekVideo);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.seekLeftText = (TextView) findViewById(R.id.tvSeekLeft);

        this.seekRightText = (TextView) findViewById(R.id.tvSeekRight);
        levelSeekBar = (BubbleSeekBar) findViewById(R.id.sbfast);
        this.forwardButton = (ImageView) findViewById(R.id.button);
        this.backwardButton = (ImageView) findViewById(R.id.button4);
        this.albumArt = (ImageView) findViewById(R.id.imageView1);
        Intent intent = getIntent();
        this.audioPath = intent.getStringExtra("aud_path");
        int pos = intent.getIntExtra("pos", 0);
        this.title = findViewById(R.id.textView4);
        // pos defaults to 0 when the extra is absent. An empty or shorter SelectAudio.audioList
        // makes get throw IndexOutOfBoundsException.
        this.title.setText(SelectAudio.audioList.get(pos).title);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.release();
        this.mediaPlayer = new MediaPlayer();
        this.tickHandler = new Handler();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioPath));
            // prepare() blocks until the player is ready, so the listener registered after it is
            // not called for this prepare. Playback begins at the explicit start() below.
            // playbackTicker is first posted by onResume, which runs after onCreate.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    tickHandler.postDelayed(playbackTicker, 100);
                }
            });
            mediaPlayer.start();
            // At the end of the track the player is rewound to 0 and the icon goes back to play.
            // playbackTicker then stops reposting itself because isPlaying() is false.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    AmplifierAudio.this.seekBar.setProgress(0);
                    mediaPlayer.seekTo(0);
                    AmplifierAudio.this.playPauseButton.setImageResource(R.drawable.play);
                    AmplifierAudio.this.seekLeftText.setText("00:00");
                }
            });
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.duration = this.mediaPlayer.getDuration();
        this.currentPosition = this.mediaPlayer.getCurrentPosition();
        if (AmplifierAudio.firstRunDone == 0) {
            seekBar.setMax((int) duration);
            AmplifierAudio.firstRunDone = 1;
        }
        // formatTime example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so the label
        // shows "02:05".
        this.seekRightText.setText(formatTime((long) this.duration));
        this.seekLeftText.setText(formatTime((long) this.currentPosition));
        this.seekBar.setProgress((int) this.currentPosition);
        // positionUpdater reposts itself every 100 ms until onDestroy, whether playing or paused.
        // playbackTicker only runs while playing.
        this.positionHandler.postDelayed(positionUpdater, 100);
        // The album id is appended to the media store album-art URI and the result is decoded. Any
        // Error or Exception, including a null albumId failing to unbox to long, leaves bitmap
        // null. AppState.thumbnail is assigned even when bitmap is null.
        Long albumId = AppState.albumId;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Uri parse = Uri.parse("content://media/external/audio/albumart");
        try {
            ParcelFileDescriptor openFileDescriptor = getContentResolver().openFileDescriptor(ContentUris.withAppendedId(parse, albumId), "r");
            if (openFileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor(), null, options);
                openFileDescriptor.close();
            }
        } catch (Error | Exception e) {
        }
        AppState.thumbnail = bitmap;
        if (bitmap != null) {
            this.albumArt.setImageBitmap(bitmap);
        }
        // Step 4 maps to a gain of 1.0 in onOptionsItemSelected, so the slider starts at unchanged
        // loudness.
        this.levelSeekBar.setProgress(4.0f);
        this.forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The jump is allowed when it lands exactly on the end. At 58000 ms of a 60000 ms
                // track, 63000 > 60000, so the jump is refused.
                if (((int) currentPosition) + forwardJumpMs <= duration) {
                    currentPosition = currentPosition + forwardJumpMs;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(AmplifierAudio.this.getApplicationContext(), "You have Jumped forward 5 seconds", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(AmplifierAudio.this.getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
            }
        });
        this.backwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The check is strict. At 5000 ms the jump is refused, and at 5001 ms it lands on
                // 1 ms.
                if (((int) currentPosition) - backwardJumpMs > 0) {
                    currentPosition = currentPosition - backwardJumpMs;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(AmplifierAudio.this.getApplicationContext(), "You have Jumped backward 5 seconds", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(AmplifierAudio.this.getApplicationContext(), "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pausing removes playbackTicker so its chain stops. Playing reposts it, which restarts the
     * 100 ms updates.
     */
    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (AmplifierAudio.this.mediaPlayer.isPlaying()) {
                AmplifierAudio.this.playPauseButton.setImageResource(R.drawable.play);
                AmplifierAudio.this.mediaPlayer.pause();
                AmplifierAudio.this.tickHandler.removeCallbacks(AmplifierAudio.this.playbackTicker);
                return;
            }
            AmplifierAudio.this.playPauseButton.setImageResource(R.drawable.pause);
            AmplifierAudio.this.mediaPlayer.start();
            AmplifierAudio.this.tickHandler.postDelayed(AmplifierAudio.this.playbackTicker, 100);
        }
    };

    public Runnable positionUpdater = new Runnable() {
        public void run() {
            AmplifierAudio.this.currentPosition = AmplifierAudio.this.mediaPlayer.getCurrentPosition();
            AmplifierAudio.this.seekLeftText.setText("" + AmplifierAudio.formatTime((long) AmplifierAudio.this.currentPosition));
            AmplifierAudio.this.seekBar.setProgress((int) AmplifierAudio.this.currentPosition);
            AmplifierAudio.this.positionHandler.postDelayed(this, 100);
        }
    };

    public boolean tickerPaused = false;
    /**
     * Reposts itself only while the player is playing and tickerPaused is false. Once playback
     * pauses or completes, the chain ends until the play button, onResume or onStopTrackingTouch
     * posts it again. Any exception is swallowed, which also ends the chain.
     */
    public Runnable playbackTicker = new Runnable() {
        public void run() {
            try {
                if (!AmplifierAudio.this.tickerPaused && AmplifierAudio.this.mediaPlayer != null && AmplifierAudio.this.mediaPlayer.isPlaying()) {
                    // The duration is read again on each tick, so the max and the right label
                    // follow the player rather than the value cached in onCreate.
                    AmplifierAudio.this.seekBar.setMax(AmplifierAudio.this.mediaPlayer.getDuration());
                    int currentPosition = AmplifierAudio.this.mediaPlayer.getCurrentPosition();
                    AmplifierAudio.this.seekBar.setProgress(currentPosition);
                    AmplifierAudio.this.seekRightText.setText("" + AudioPlayer.formatTime(AmplifierAudio.this.mediaPlayer.getDuration()));
                    try {
                        AmplifierAudio.this.seekLeftText.setText("" + AudioPlayer.formatTime(currentPosition));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    AmplifierAudio.this.tickHandler.postDelayed(this, 100);
                }
            } catch (Exception e) {
            }
        }
    };
    public String outputPath;
    public int selectedLevel;

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_slow_fast_video, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.done) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The BubbleSeekBar step picks the gain: 1→0.3, 2→0.5, 3→0.7, 4→1.0, 5→1.5 and 6→2.0.
        // Other values leave volumeLevel as it was.
        int progress = this.levelSeekBar.getProgress();
        this.selectedLevel = progress;
        if (progress == 1) {
            this.volumeLevel = 0.3f;
        } else if (progress == 2) {
            this.volumeLevel = 0.5f;
        } else if (progress == 3) {
            this.volumeLevel = 0.7f;
        } else if (progress == 4) {
            this.volumeLevel = 1.0f;
        } else if (progress == 5) {
            this.volumeLevel = 1.5f;
        } else if (progress == 6) {
            this.volumeLevel = 2.0f;
        }
        // Every interstitialInterval-th press shows the interstitial instead of starting the task. With an
        // interval of 3, presses 1 and 2 run the task and press 3 shows the ad. If the ad isn't
        // loaded, that press runs the task at once. An interstitialInterval of 0 throws ArithmeticException.
        if (AppState.adsEnabled) {
            AdConfig.clickCount++;
            if (AdConfig.clickCount % AdConfig.interstitialInterval != 0) {
                this.amplifyTask = new AmplifyAudioTask();
                this.amplifyTask.execute();
            } else if (AdManager.interstitialAd.isLoaded()) {
                AdManager.interstitialAd.show();
                AdManager.interstitialAd.setAdListener(new AmplifyAdListener(this, this));
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                this.amplifyTask = new AmplifyAudioTask();
                this.amplifyTask.execute();
            }
        } else {
            this.amplifyTask = new AmplifyAudioTask();
            this.amplifyTask.execute();
        }
        // The preview is paused after the task starts or the ad is shown. The task reads only
        // audioPath and volumeLevel, not the player.
        if (this.mediaPlayer.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.play);
            this.mediaPlayer.pause();
            this.tickHandler.removeCallbacks(playbackTicker);
        }
        return true;
    }

    /**
     * Minutes are not wrapped into hours. For example, 3723000 ms gives 62 minutes and 3723 - 3720
     * = 3 seconds, so the result is "62:03".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both tickers call setProgress, which also fires this callback with fromUser false.
        // Without this check, every tick would seek the player to its own position.
        if (fromUser) {
            this.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Playback resumes if it was paused, then the player seeks to where the thumb was released.
     * The ticker is removed before it is reposted, so two chains cannot run at once.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
        }
        this.tickHandler.removeCallbacks(this.playbackTicker);
        this.mediaPlayer.seekTo(seekBar.getProgress());
        this.tickHandler.postDelayed(this.playbackTicker, 100);
    }

    /**
     * The constructor runs on the calling UI thread, so the loading dialog is shown before
     * execute() hands work to doInBackground. onPostExecute is empty because doInBackground does
     * the dismiss and navigation itself.
     */
    public class AmplifyAudioTask extends AsyncTask<Void, Void, Void> {
        public AmplifyAudioTask() {
            loadingDialog.show();
        }

        public void onPostExecute(Void result) {
        }

        public void onProgressUpdate(Void... voidArr) {
        }

        public Void doInBackground(Void... voidArr) {
            String path = audioPath;
            // The output name is "/Audio_" plus a second-resolution timestamp. Two runs within the
            // same second produce the same path, and "-y" lets FFmpeg overwrite the earlier file.
            String timestamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
            String audioName = "/Audio_" + timestamp + ".mp3";
            // The output folder is built from the app_name and amplifieraudio string resources
            // under the external storage root.
            File root
                    = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.amplifieraudio));
            if (!root.exists()) {
                root.mkdirs();
            }
            outputPath = root + audioName;
            // For example, step 5 gives the arguments "-af volume=1.5", which scale the input
            // samples by 1.5 into outputPath.
            String[] command = {"-y", "-i", path, "-af", "volume=" + volumeLevel, outputPath};

            Timer timer = new Timer();
            // The timer first fires after 4 s, then every 1 s, on its own thread. It is cancelled
            // as soon as FFmpeg returns, whatever the result.
            timer.scheduleAtFixedRate(new ProgressTimerTask(AmplifierAudio.this), 4000, 1000);
            // FFmpeg.execute blocks until the command finishes. Only a return code of 0 opens the
            // output; any other code dismisses the dialog with an error.
            int rc = FFmpeg.execute(command);
            timer.cancel();
            if (rc == RETURN_CODE_SUCCESS) {
                loadingDialog.dismiss();
                Intent intent = new Intent(AmplifierAudio.this, AudioPlayer.class);
                intent.putExtra("path", outputPath);
                // audioName keeps its leading slash, so the "name" extra starts with "/".
                intent.putExtra("name", audioName);
                startActivity(intent);
                // finish() closes this editor once AudioPlayer is started. onDestroy then releases
                // the preview player.
                finish();
            } else {
                loadingDialog.dismissWithError();
            }

            return null;
        }
    }


    /**
     * Restarts playback whenever a player exists, whatever its state before the pause. This covers
     * the first resume after onCreate and the return from an interstitial or from another screen.
     */
    public void onResume() {
        super.onResume();
        if (this.mediaPlayer != null) {
            this.playPauseButton.setImageResource(R.drawable.pause);
            this.mediaPlayer.start();
            this.tickHandler.postDelayed(this.playbackTicker, 100);
        }
    }

    /**
     * Playback and the ticker stop only if the player is actually playing. positionUpdater keeps
     * running until onDestroy.
     */
    public void onPause() {
        super.onPause();
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.playPauseButton.setImageResource(R.drawable.play);
            this.mediaPlayer.pause();
            this.tickHandler.removeCallbacks(playbackTicker);
        }
    }

    /**
     * Both Runnables are removed before release(), so no queued callback touches the released
     * player.
     */
    @Override
    public void onDestroy() {
        this.positionHandler.removeCallbacks(positionUpdater);
        this.tickHandler.removeCallbacks(playbackTicker);
        this.mediaPlayer.release();
        super.onDestroy();
    }
}
