/*
 * Previews a video whose path arrives in the launching intent and re-encodes it with FFmpeg into a
 * smaller MP4. The play/pause listener starts playback and schedules progressUpdater, which moves
 * the seek bar and left time label every 100 ms while the video plays. Dragging the seek bar seeks
 * the video. The compress button, unless an interstitial is shown instead, starts a CompressTask
 * whose constructor shows the loading dialog and pauses playback. Its background step runs FFmpeg
 * into a timestamped file under external storage; on success it opens VideoViewActivity with that
 * file and finishes this activity.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;

import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.LoadingDialog;
import app.media.common.ProgressTimerTask;
import app.media.permission.AppState;
import app.util.text.format.CommonUtils;
import common.editor.app.ui.listeners.InterstitialListener;
import common.editor.app.ui.listeners.VideoPreparedListener;
import common.editor.app.ui.listeners.VideoErrorListener;
import common.editor.app.ui.listeners.VideoCompletionListener;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.selvenex.allinoneeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class VideoCompress extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public RelativeLayout bottomLayout;
    public SeekBar seekBar;
    public TextView leftTimeView;
    public VideoView videoView;
    public ImageView previewButton;
    public boolean prepared;
    public int pendingSeek = 0;
    public Handler handler = new Handler();
    /**
     * Pausing also removes the pending progressUpdater so the seek bar stops, while starting
     * schedules it 100 ms later; the null check covers a click before onCreate has bound
     * videoView.
     */
    public View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
                previewButton.setImageResource(R.drawable.play);
                handler.removeCallbacks(progressUpdater);
            } else {
                videoView.start();
                previewButton.setImageResource(R.drawable.pause);
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };
    /**
     * Reposts itself only while the video is playing, so the loop ends by itself on pause or
     * completion and must be restarted by the play listener; progress is in milliseconds, the unit
     * getCurrentPosition returns.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                final int seek = videoView.getCurrentPosition();
                seekBar.setProgress(seek);
                leftTimeView.setText("" + formatDuration(seek));
                handler.postDelayed(this, 100);
            }
        }
    };
    public ImageView compressButton;
    public RelativeLayout videoViewLayout;
    public String videoPath;
    public TextView rightTimeView;
    public CompressTask compressTask;
    public LoadingDialog loadingHelper;
    public String outputPath;
    public int clickCount = 0;

    /**
     * Takes milliseconds; the minutes field is whole minutes, so 125000 ms gives 2, and the
     * seconds field comes from CommonUtils.secondsWithinMinute; %02d pads to two digits but prints
     * more for 100 minutes or longer.
     */
    public static String formatDuration(long duration) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), CommonUtils.secondsWithinMinute(TimeUnit.MILLISECONDS, duration, TimeUnit.MINUTES, TimeUnit.MILLISECONDS.toSeconds(duration)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keep the screen on while this activity is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_compress);

        Toolbar toolbar = (Toolbar) findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingHelper = new LoadingDialog(this);

        FrameLayout fl = (FrameLayout) findViewById(R.id.adView1);
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        fl.addView(adView);
        setupAdView();
        AdManager.loadBanner(this, adView);

        // This single path is the playback source, the thumbnail source and the FFmpeg input.
        videoPath = getIntent().getStringExtra("vid_path");

        bottomLayout = (RelativeLayout) findViewById(R.id.r222);
        videoViewLayout = (RelativeLayout) findViewById(R.id.VideoViewRelative);

        compressButton = (ImageView) findViewById(R.id.compress);
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // every interstitialInterval-th click shows an interstitial instead of compressing right away
                if (AppState.adsEnabled) {
                    // The counter is static and pre-incremented, so it keeps counting across
                    // visits; if the interstitial is not loaded on an ad click, that click
                    // compresses at once.
                    if (++AdConfig.clickCount % AdConfig.interstitialInterval == 0) {
                        if (AdManager.interstitialAd.isLoaded()) {
                            AdManager.interstitialAd.show();
                            AdManager.interstitialAd.setAdListener(new InterstitialListener(VideoCompress.this, VideoCompress.this));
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
            }
        });

        videoView = (VideoView) findViewById(R.id.vvScreen);

        previewButton = (ImageView) findViewById(R.id.ivBtnPreview2);
        previewButton.setOnClickListener(playPauseListener);

        seekBar = (SeekBar) findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);

        leftTimeView = (TextView) findViewById(R.id.tvSeekLeft);
        rightTimeView = (TextView) findViewById(R.id.tvSeekRight);

        videoView.setVideoPath(videoPath);

        BitmapDrawable bmd = new BitmapDrawable(
                ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));

        // Each listener is given this activity.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; setProgress from progressUpdater arrives with fromUser
        // false, so it does not loop back into seekTo.
        if (fromUser){
            videoView.seekTo(progress);
            leftTimeView.setText("" + formatDuration(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Must be created on the UI thread, because its constructor touches the dialog and the video
     * view.
     */
    public class CompressTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs where the task is constructed, which is the compress click handler, so the dialog
         * is up and playback is paused before encoding starts.
         */
        public CompressTask() {
            loadingHelper.show();
            if (videoView.isPlaying()) {
                videoView.pause();
            }

        }

        @Override
        public Void doInBackground(Void... voids) {
            String inputPath = videoPath;
            // One-second resolution, so two compressions started in the same second get the same
            // name and the -y flag lets the second overwrite the first.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
            String timestamp = CommonUtils.formatNow(dateFormat);

            File filepath = Environment.getExternalStorageDirectory();
            File dir = new File(filepath, getString(R.string.app_name) + "/" + getString(R.string.compress));
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Output file name is video_ followed by the timestamp and .mp4, inside dir.
            outputPath = CommonUtils.buildPath(dir, new StringBuilder(), "/video_", timestamp, ".mp4");

            // -y overwrites an existing output, -r 25 sets 25 frames per second, mpeg4 video at
            // 150 kbit/s, audio bitrate 48000 bit/s, 2 channels at 22050 Hz.
            String[] command = {"-y", "-i", inputPath, "-r", "25", "-vcodec", "mpeg4", "-b:v", "150k", "-b:a", "48000", "-ac", "2", "-ar", "22050", outputPath};

            Timer t = new Timer();
            // First tick after 4000 ms, then one each second for as long as the blocking FFmpeg
            // call below runs.
            t.scheduleAtFixedRate(new ProgressTimerTask(VideoCompress.this), 4000, 1000);

            // Blocks this background thread until encoding ends and returns FFmpeg's return code.
            int result = FFmpeg.execute(command);
            // Cancelled right after execute returns, so the timer stops whether encoding succeeded
            // or failed.
            t.cancel();

            // Only on success is the result screen opened and this activity finished; any other
            // return closes the dialog, tells the user and leaves this screen as it is.
            if (result == RETURN_CODE_SUCCESS) {
                loadingHelper.dismiss();
                Intent videoViewAct = new Intent(VideoCompress.this, VideoViewActivity.class);
                videoViewAct.putExtra("videourl", outputPath);
                startActivity(videoViewAct);
                finish();
            } else {
                loadingHelper.dismissWithError();
            }
            // The task carries no result, so null is passed to onPostExecute.
            return null;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        /**
         * Left empty because all completion handling already happens at the end of doInBackground.
         */
        @Override
        public void onPostExecute(Void result) {
        }
    }
}
