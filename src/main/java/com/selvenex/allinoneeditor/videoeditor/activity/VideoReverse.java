/*
 * Previews one video and writes a time-reversed copy of it with FFmpeg. The path from the
 * "vid_path" extra is the VideoView source and the FFmpeg input. The play button and touches on
 * the video both toggle playback, and progressRunnable copies the playing position into the seek
 * bar and left time label every 100 ms. The reverse button, possibly after an interstitial ad,
 * creates a ReverseTask. The task shows the loading dialog, pauses playback, encodes the reversed
 * file into outputPath, then opens VideoViewActivity on it and finishes this screen.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.LoadingDialog;
import app.media.common.ProgressTimerTask;
import app.media.permission.AppState;
import com.editor.app.video.activity.ReverseAdListener;
import com.editor.app.video.activity.ReverseCompletionListener;
import com.editor.app.video.activity.ReverseErrorListener;
import com.editor.app.video.activity.ReversePreparedListener;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Seek bar values are milliseconds, since they come from getCurrentPosition and go back into
 * seekTo.
 */
public class VideoReverse extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    public ImageView playButton;
    public SeekBar seekBar;
    public TextView leftTimeText;
    public TextView rightTimeText;
    public int position = 0;
    public VideoView videoView;
    public ImageView reverseButton;
    public RelativeLayout videoViewLayout;
    public BitmapDrawable thumbnailDrawable;
    public String videoPath;
    /**
     * Assigned in ReverseTask.doInBackground before FFmpeg runs; it names the file handed to the
     * next screen.
     */
    public String outputPath;
    public LoadingDialog loadingDialog;


    /**
     * Created while the activity is constructed, so progressRunnable runs on the main thread and
     * may touch views.
     */
    public Handler handler = new Handler();



    public boolean initialized;
    public RelativeLayout adLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake during preview and during the long encode, which shows no other
        // activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_reverse);

        Toolbar toolbar =  findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this);

        FrameLayout adContainerView = findViewById(R.id.adView1);
        // adView is not declared in this class; the banner is placed in its container before
        // AdManager loads it.
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adContainerView.addView(adView);
        setupAdView();
        AdManager.loadBanner(this,adView);

        adLayout = findViewById(R.id.r222);
        videoPath = getIntent().getStringExtra("vid_path");
        reverseButton = findViewById(R.id.videoreverse);
        reverseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppState.adsEnabled) {
                    AdConfig.clickCount++;
                    // Every interstitialInterval-th click takes this branch, which starts ReverseTask
                    // itself only when the ad is not loaded.
                    if (AdConfig.clickCount % AdConfig.interstitialInterval == 0) {
                        // show interstitial
                        if (AdManager.interstitialAd.isLoaded()) {
                            AdManager.interstitialAd.show();
                            // No ReverseTask is started in this branch; the work goes to
                            // ReverseAdListener, which gets this activity.
                            AdManager.interstitialAd.setAdListener(new ReverseAdListener(VideoReverse.this,VideoReverse.this));
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            reverseTask = new ReverseTask();
                            reverseTask.execute();
                        }
                    } else {
                        reverseTask = new ReverseTask();
                        reverseTask.execute();
                    }
                } else {
                    reverseTask = new ReverseTask();
                    reverseTask.execute();
                }

            }
        });
        videoView = findViewById(R.id.vvScreen);
        playButton = findViewById(R.id.ivBtnPreview2);

        playButton.setOnClickListener(playClickListener);
        // Does the same toggle as playClickListener; returning false leaves the touch event
        // unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (videoView == null) {
                    return false;
                }

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.play);
                    handler.removeCallbacks(progressRunnable);
                } else {
                    videoView.start();
                    videoView.setBackground(null);
                    playButton.setImageResource(R.drawable.pause);
                    handler.postDelayed(progressRunnable, 100);
                }

                return false;
            }
        });
        seekBar = findViewById(R.id.seekVideo);

        seekBar.setOnSeekBarChangeListener(this);
        leftTimeText = findViewById(R.id.tvSeekLeft);
        rightTimeText = findViewById(R.id.tvSeekRight);
        videoView.setVideoPath(videoPath);
        // The MINI_KIND thumbnail fills the view until playback starts, when setBackground(null)
        // clears it.
        thumbnailDrawable = new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        videoView.setBackgroundDrawable(thumbnailDrawable);
        videoViewLayout = findViewById(R.id.VideoViewRelative);

        videoView.setOnPreparedListener(new ReversePreparedListener(this));
        videoView.setOnErrorListener(new ReverseErrorListener(this));
        videoView.setOnCompletionListener(new ReverseCompletionListener(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the video. The setProgress calls from progressRunnable arrive with
        // fromUser false and are ignored here.
        if (fromUser) {
            // progress is a position in milliseconds, so it can go straight to seekTo and
            // formatTime.
            videoView.seekTo(progress);
            try {
                leftTimeText.setText("" + formatTime(progress));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Stopping playback and removing progressRunnable here keeps the polling loop from reposting
     * while the screen is not visible.
     */
    public void onPause() {
        videoView.pause();
        playButton.setImageResource(R.drawable.play);
        handler.removeCallbacks(progressRunnable);

        super.onPause();
    }

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.play);
                handler.removeCallbacks(progressRunnable);
            } else {
                videoView.start();
                videoView.setBackground(null);
                playButton.setImageResource(R.drawable.pause);
                // Starts the polling loop; progressRunnable reposts itself, and removeCallbacks in
                // the pause paths ends it.
                handler.postDelayed(progressRunnable, 100);
            }


        }
    };
    public int counter = 0;

    /**
     * Each click builds a new task, because an AsyncTask instance can be executed only once.
     */
    public class ReverseTask extends AsyncTask<Void, Void, Void> {

        /**
         * The constructor runs on the clicking thread, so the dialog shows and playback pauses
         * before execute hands work to the background.
         */
        public ReverseTask() {


            loadingDialog.show();
            if(videoView.isPlaying()) {
                videoView.pause();
            }
        }

        public Void doInBackground(Void... voids) {

            String inputPath = videoPath;

            // Names are unique only to the second: two runs in the same second get the same path,
            // and "-y" lets the second overwrite the first.
            String currentDateandTime = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root, getString(R.string.app_name) + "/" + getString(R.string.reverse));
            if (!dir.exists()) {
                // mkdirs also makes the app_name folder above it when it does not exist yet.
                dir.mkdirs();
            }
            outputPath = dir + File.separator + "video" + "_" + currentDateandTime + ".mp4";
            // "reverse" flips the video frames and "areverse" flips the audio, so sound stays
            // matched to the picture; both filters buffer the whole clip before writing output.
            String[] complexCommand = {"-y", "-i", inputPath, "-vf", "reverse", "-af", "areverse", outputPath};
            Timer timer = new Timer();
            // The first ProgressTimerTask tick comes 4 s after start, then one per second, until
            // cancel below stops it whatever the return code.
            timer.scheduleAtFixedRate(new ProgressTimerTask(VideoReverse.this), 4000, 1000);

            // FFmpeg.execute blocks until encoding ends, which is why it runs in doInBackground.
            // Only a success code leaves this screen; any other code hides the dialog with an error.
            int rc = FFmpeg.execute(complexCommand);
            timer.cancel();
            if (rc == RETURN_CODE_SUCCESS) {
                // Dismissing the dialog, starting the next screen and finishing all happen here on
                // the worker thread; onPostExecute does nothing.
                loadingDialog.dismiss();
                Intent intent = new Intent(VideoReverse.this, VideoViewActivity.class);
                // VideoViewActivity reads the result path under the "videourl" key.
                intent.putExtra("videourl", outputPath);
                startActivity(intent);
                finish();
            } else {
                loadingDialog.dismissWithError();
            }

            return null;


        }

        public void onPostExecute(Void v) {


        }

        public void onProgressUpdate (Void...values){
        }

    }

    /**
     * Holds only the most recently created task.
     */
    public ReverseTask reverseTask;


    /**
     * Minutes are not wrapped into hours. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
     * seconds, so "02:05"; 6000000 ms gives "100:00".
     */
    public static String formatTime(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * When playback has stopped, including at completion, run returns without reposting, so the
     * loop ends by itself until a start posts it again.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView == null) {
                return;
            }

            if (videoView.isPlaying()) {
                // getCurrentPosition is in milliseconds, the same unit as the seek bar and
                // formatTime.
                int progress = videoView.getCurrentPosition();
                seekBar.setProgress(progress);
                try {
                    leftTimeText.setText("" + formatTime(progress));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A 100 ms interval updates the label several times a second, so it shows each new
                // second soon after playback reaches it.
                handler.postDelayed(progressRunnable, 100);
            }
        }
    };
}
