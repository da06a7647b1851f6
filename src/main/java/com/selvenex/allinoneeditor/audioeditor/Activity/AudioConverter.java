/*
 * Plays a chosen audio file and converts it with FFmpeg to WAV, M4A, AAC, FLAC or OGG. onCreate
 * reads the path and list index from the Intent, prepares and starts a MediaPlayer, and wires the
 * seek bar, the jump buttons and the five format buttons. A format button stores the target
 * extension in outputExtension, pauses playback and calls showInterstitialAd, which always ends by
 * creating and executing a ConvertAudioTask, either at once or when the ad closes. The task writes
 * into a folder under external storage and, on success, opens the result in AudioPlayer and
 * finishes this screen. Two Handler loops keep the seek bar and time labels in step with the
 * player until onDestroy removes them.
 */
package com.selvenex.allinoneeditor.audioeditor.Activity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.media.permission.AppState;
import app.util.text.format.CommonUtils;
import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.LoadingDialog;
import app.media.common.ProgressTimerTask;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.AudioPlayer;
import com.selvenex.allinoneeditor.videoeditor.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AudioConverter extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Created anew for each conversion in showInterstitialAd; its constructor shows loadingDialog
     * before execute runs.
     */
    public ConvertAudioTask converterTask;
    public LoadingDialog loadingDialog;
    /**
     * outputExtension includes the leading dot and must be set by a format button before a
     * ConvertAudioTask runs, because doInBackground uses it for both the file name and the choice
     * of command.
     */
    public String outputExtension, audioPath;

    /**
     * Both values are in milliseconds, as returned by MediaPlayer; currentPosition is refreshed by
     * seekUpdater and read by the jump buttons.
     */
    public double currentPosition = 0, duration = 0;
    public Handler seekHandler = new Handler();
    /**
     * Jump sizes in milliseconds; 5000 matches the five seconds named in the jump toasts.
     */
    public int forwardStep = 5000;
    public int backwardStep = 5000;
    public int counter = 0;
    /**
     * Static, so its value outlives this Activity and is shared by every instance in the process.
     */
    public static int seekMaxSet = 0;

    public MediaPlayer mediaPlayer;

    public ImageView playButton,wavButton,m4aButton,aacButton,flacButton,oggButton,albumArtView,forwardButton,backwardButton;
    public SeekBar seekBar;

    public TextView leftTimeView, rightTimeView, audioTitleView;
    public Handler playbackHandler;
    public String outputPath;


    @Override
    public void onPause()
    {
        super.onPause();
        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                playButton.setImageResource(R.drawable.play);
                mediaPlayer.pause();
                playbackHandler.removeCallbacks(this.progressUpdater);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null)
        {
            playButton.setImageResource(R.drawable.pause);
            mediaPlayer.start();
            playbackHandler.postDelayed(progressUpdater,100);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this Activity is visible, so playback and a running conversion
        // are not interrupted by the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_audio_converter);
        loadingDialog = new LoadingDialog(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adView1);
        adView= new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        frameLayout.addView(adView);
        setupAdView();
        AdManager.loadBanner(this, adView);

        playButton = (ImageView) findViewById(R.id.ivBtnPreview2);
        playButton.setOnClickListener(playClickListener);
        seekBar = (SeekBar) findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);
        leftTimeView = (TextView) findViewById(R.id.tvSeekLeft);
        rightTimeView = (TextView) findViewById(R.id.tvSeekRight);

        wavButton = (ImageView) findViewById(R.id.wav);
        m4aButton = (ImageView) findViewById(R.id.m4a);
        aacButton = (ImageView) findViewById(R.id.aac);
        flacButton = (ImageView) findViewById(R.id.flac);
        oggButton = (ImageView) findViewById(R.id.ogg);

        // The five format listeners differ only in the extension: each sets outputExtension before
        // calling showInterstitialAd, because the task it starts reads that field, then pauses a
        // playing preview.
        wavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputExtension=".wav";
                showInterstitialAd(AudioConverter.this);
                if (mediaPlayer.isPlaying())
                {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    playbackHandler.removeCallbacks(progressUpdater);
                }
            }
        });

        m4aButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputExtension=".m4a";
                showInterstitialAd(AudioConverter.this);
                if (mediaPlayer.isPlaying())
                {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    playbackHandler.removeCallbacks(progressUpdater);
                }
            }
        });

        aacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputExtension=".aac";
                showInterstitialAd(AudioConverter.this);
                if (mediaPlayer.isPlaying())
                {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    playbackHandler.removeCallbacks(progressUpdater);
                }
            }
        });

        flacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputExtension=".flac";
                showInterstitialAd(AudioConverter.this);
                if (mediaPlayer.isPlaying())
                {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    playbackHandler.removeCallbacks(progressUpdater);
                }
            }
        });

        oggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outputExtension=".ogg";
                showInterstitialAd(AudioConverter.this);
                if (mediaPlayer.isPlaying())
                {
                    playButton.setImageResource(R.drawable.play);
                    mediaPlayer.pause();
                    playbackHandler.removeCallbacks(progressUpdater);
                }
            }
        });

        forwardButton =(ImageView)findViewById(R.id.button);

        backwardButton =(ImageView)findViewById(R.id.button4);

        albumArtView = (ImageView) findViewById(R.id.imageView1);



        Intent intent = getIntent();
        audioPath = intent.getStringExtra("aud_path");
        // pos indexes SelectAudio.audioList for the title; with the default of 0 the first entry's
        // title is shown.
        int pos = intent.getIntExtra("pos",0);

        audioTitleView = (TextView) findViewById(R.id.textView4);
        audioTitleView.setText(SelectAudio.audioList.get(pos).title);

        mediaPlayer = new MediaPlayer();

        mediaPlayer.release();

        mediaPlayer = new MediaPlayer();



        playbackHandler = new Handler();
        try
        {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(audioPath));

            // prepare is synchronous, so the duration read below is already available when start
            // is called directly afterwards.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.start();
                    playbackHandler.postDelayed(progressUpdater,100);
                }
            });
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    seekBar.setProgress(0);
                    mp.seekTo(0);
                    playButton.setImageResource(R.drawable.play);
                    leftTimeView.setText("00:00");

                }
            });

            this.seekBar.setMax(this.mediaPlayer.getDuration());
            this.seekBar.setProgress(0);

        } catch (IOException e) {
            // If the data source cannot be set or prepared, the error is only logged and the code
            // below still reads duration and position from this player.
            e.printStackTrace();
        }

        duration = mediaPlayer.getDuration();
        currentPosition = mediaPlayer.getCurrentPosition();

        // Because seekMaxSet is static and never reset in this class, this branch runs only while
        // it is still 0; the setMax inside the try block covers later creations.
        if (seekMaxSet == 0) {
            seekBar.setMax((int) duration);
            seekMaxSet = 1;
        }

        rightTimeView.setText("" + formatTime((long) duration));
        leftTimeView.setText("" + formatTime((long) currentPosition));
        seekBar.setProgress((int) currentPosition);

        // Starts the seekUpdater loop, which runs for the whole life of the Activity.
        seekHandler.postDelayed(seekUpdater, 100);

        Long albumId = AppState.albumId;
        final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Bitmap thumbnail = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(albumArtUri, "r");

            if (pfd != null) {
                thumbnail = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                pfd.close();
            }
        } catch (Error | Exception e) {
            thumbnail = null;
        }

        // Stored even when null, so AppState.thumbnail always reflects the art of the file opened
        // last.
        AppState.thumbnail = thumbnail;

        if (thumbnail != null) {
                albumArtView.setImageBitmap(thumbnail);
        }


        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses a jump past the end: with a duration of 180000 and a position of 177000,
                // 177000 + 5000 = 182000 exceeds the duration, so no seek happens.
                if (((int) currentPosition + forwardStep) <= duration) {
                    currentPosition = currentPosition + forwardStep;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(getApplicationContext(), "You have Jumped forward 5 seconds", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump forward 5 seconds", Toast.LENGTH_SHORT).show();
                }

            }
        });


        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is strictly greater than 0, so at a position of 5000 the jump back is
                // refused, while at 5001 it seeks to 1.
                if (((int) currentPosition - backwardStep) > 0) {
                    currentPosition = currentPosition - backwardStep;
                    mediaPlayer.seekTo((int) currentPosition);
                    Toast.makeText(getApplicationContext(), "You have Jumped backward 5 seconds", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Cannot jump backward 5 seconds", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    public class ConvertAudioTask extends AsyncTask<Void, Void, Void>{

        public ConvertAudioTask() {
            // Runs on the thread that creates the task, which is the UI thread in every caller
            // here, so the dialog is up before execute is called.
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            String inputPath = audioPath;
            // The timestamp pattern gives names such as Audio_20240101T093000 followed by the
            // extension, so conversions made in different seconds get different files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            String currentDateandTime = CommonUtils.formatNow(formatter);
            File dirExternal = Environment.getExternalStorageDirectory();
            String fileName = CommonUtils.joinStrings("/Audio_",  currentDateandTime, outputExtension);

            // The output folder is the app name and the convert-audio string joined under the
            // external storage root; mkdirs creates any missing parent folders.
            File dir = new File(dirExternal, getString(R.string.app_name) + "/" +getString(R.string.convertaudio));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            outputPath = CommonUtils.buildPath(dir, new StringBuilder(), fileName);




            // String.matches takes a regular expression, so each pattern must match the whole
            // extension; with the values set by the buttons, .wav takes the first branch and the
            // other four the second.
            String [] command = null;
            if (outputExtension.matches(".wav"))
            {


                // -y overwrites an existing file; the WAV output is 16-bit little-endian PCM, one
                // channel, sampled at 16000 Hz.
                command = new String[]{"-y", "-i", inputPath, "-acodec", "pcm_s16le", "-ac", "1", "-ar", "16000", outputPath};

                Timer timer = new Timer();
                // The progress task starts after 4 seconds and repeats every second;
                // FFmpeg.execute blocks until the conversion ends, so cancel stops the timer right
                // after.
                timer.scheduleAtFixedRate(new ProgressTimerTask(AudioConverter.this), 4000, 1000);


                int rc = FFmpeg.execute(command);
                timer.cancel();

                // The result is opened in AudioPlayer only on success; any other code dismisses
                // the dialog with an error.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(AudioConverter.this,AudioPlayer.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("name", fileName);
                    startActivity(intent);
                    finish();
                } else {
                    loadingDialog.dismissWithError();
                }
            }
            else if (outputExtension.matches(".m4a") || outputExtension.matches(".aac") || outputExtension.matches(".flac") || outputExtension.matches(".ogg"))
            {


                // With no codec options, FFmpeg picks the encoder and container from the extension
                // of outputPath.
                command = new String[]{"-y", "-i", inputPath, outputPath};

                Timer timer = new Timer();
                timer.scheduleAtFixedRate(new ProgressTimerTask(AudioConverter.this), 4000, 1000);


                int rc = FFmpeg.execute(command);
                timer.cancel();

                if (rc == Config.RETURN_CODE_SUCCESS) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(AudioConverter.this,AudioPlayer.class);
                    intent.putExtra("path", outputPath);
                    intent.putExtra("name", fileName);
                    startActivity(intent);
                    finish();
                } else {
                    loadingDialog.dismissWithError();
                }
            }

            // The same success and error handling as in the WAV branch applies; an extension
            // matching neither branch runs no command and leaves the dialog open.
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public void onPostExecute(Void aVoid) {
        }
    }

    public static String formatTime(long ms) {
        // Minutes are the whole minutes in ms, padded to two digits by %02d, so 125000 ms gives 02
        // before the colon; the seconds part comes from CommonUtils.
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), CommonUtils.secondsWithinMinute(TimeUnit.MILLISECONDS,ms,TimeUnit.MINUTES, TimeUnit.MILLISECONDS.toSeconds(ms)));
    }
    /**
     * Toggles playback and keeps the icon and the progressUpdater chain in step with the player,
     * so only a playing player is polled.
     */
    public OnClickListener playClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (mediaPlayer.isPlaying())
            {
                playButton.setImageResource(R.drawable.play);
                mediaPlayer.pause();
                playbackHandler.removeCallbacks(progressUpdater);

            }
            else
            {
                playButton.setImageResource(R.drawable.pause);
                mediaPlayer.start();
                playbackHandler.postDelayed(progressUpdater,100);
            }
        }
    };

    /**
     * Reposts itself every 100 ms without any condition until onDestroy, keeping currentPosition
     * current for the forward and backward buttons.
     */
    public Runnable seekUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs every 100 ms even while paused, so the label and bar also follow seeks made by
            // the jump buttons.
            currentPosition = mediaPlayer.getCurrentPosition();

            leftTimeView.setText("" + formatTime((long) currentPosition));
            seekBar.setProgress((int) currentPosition);

            seekHandler.postDelayed(this, 100);
        }

    };
    /**
     * Set while the user drags the seek bar, so progressUpdater stops moving the thumb under the
     * finger.
     */
    public boolean userSeeking = false;

    public Runnable progressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            // Any exception, such as from a released player, ends the chain quietly instead of
            // crashing the UI thread.
            try {
                if (!userSeeking && mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                    {
                        seekBar.setMax(mediaPlayer.getDuration());
                        int mCurrentPosition = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(mCurrentPosition);

                        rightTimeView.setText("" + AudioPlayer.formatTime(mediaPlayer.getDuration()));
                        try {
                            leftTimeView.setText("" + AudioPlayer.formatTime(mCurrentPosition));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        playbackHandler.postDelayed(progressUpdater,100);
                    }
                }
            } catch (Exception ignored) {

            }

        }
    };
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Only user changes seek the player; changes made by setProgress in the update loops pass
        // fromUser as false and would otherwise seek back to the position just read.
        if (fromUser)
        {

            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears the flag before reposting so the restarted progressUpdater updates the bar again.
        userSeeking = false;

        if (!mediaPlayer.isPlaying())
        {
            mediaPlayer.start();
        }
        // Removes any pending callback first so that posting again leaves a single progressUpdater
        // chain rather than two.
        playbackHandler.removeCallbacks(progressUpdater);
        mediaPlayer.seekTo(seekBar.getProgress());
        playbackHandler.postDelayed(progressUpdater,100);

    }

    // Every few conversions an interstitial is shown first; the conversion starts once it is closed.
    public void showInterstitialAd(final Activity activity) {

        // With ads disabled the counter is not advanced and every conversion starts at once.
        if (AppState.adsEnabled) {

            AdConfig.clickCount++;
            // With an interval of 3, counts 3, 6, 9 and so on go through the ad path, and every
            // other count, or an ad that is not loaded, converts at once.
            if (AdConfig.clickCount % AdConfig.interstitialInterval == 0) {
                if (AdManager.interstitialAd.isLoaded()) {
                    AdManager.interstitialAd.show();
                    // The listener is attached after show; onAdClosed loads the next interstitial
                    // and then starts the conversion, so the task runs only after the ad is
                    // dismissed.
                    AdManager.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdManager.loadInterstitial(activity);
                            converterTask = new ConvertAudioTask();
                            converterTask.execute();

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Only requests a new ad; this path does not start a conversion.
                            AdManager.loadInterstitial(activity);
                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdImpression() {

                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    converterTask = new ConvertAudioTask();
                    converterTask.execute();
                }
            }
            else
            {
                converterTask = new ConvertAudioTask();
                converterTask.execute();
            }
        }
        else
        {

            converterTask = new ConvertAudioTask();
            converterTask.execute();
        }
    }

    @Override
    public void onDestroy() {
        // Both loops are stopped before the player is released, so no pending callback calls into
        // a released MediaPlayer.
        seekHandler.removeCallbacks(seekUpdater);
        playbackHandler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
        super.onDestroy();
    }
}
