/*
 * Previews a video given by path and converts its opening stretch into a GIF with FFmpeg. onCreate
 * wires a VideoView, a seek bar and two time labels, and a handler-driven runnable keeps the bar
 * and the left label in step while the video plays. The convert button counts clicks toward an
 * interstitial ad and otherwise starts a GifConvertTask. The task's constructor shows the loading
 * dialog and pauses playback before the FFmpeg command runs in the background. On success the task
 * opens GifPlayer with the output path and finishes this activity, while a playback error starts
 * MainActivity instead.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ParseException;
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

import app.media.common.AdConfig;
import app.media.common.AdManager;
import app.media.common.LoadingDialog;
import app.editor.common.video.listeners.GifAdListener;
import app.media.permission.AppState;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.MainActivity;
import com.selvenex.allinoneeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoToGif extends BaseActivity implements  SeekBar.OnSeekBarChangeListener {

    public VideoView videoView;
    public ImageView previewButton;

    public RelativeLayout videoViewLayout;
    public SeekBar seekBar;
    public TextView leftTimeText;
    public TextView rightTimeText;

    public RelativeLayout rootLayout;
    public String videoPath;
    public ImageView gifButton;
    public boolean pendingFlag;
    public LoadingDialog progressDialog;

    public BitmapDrawable thumbnail;
    public GifConvertTask convertTask;
    public String gifOutputPath;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window stays awake while this screen is visible, including the whole of a blocking
        // conversion.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_to_gif);

        Toolbar toolbar = this.findViewById(R.id.header);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new LoadingDialog(this);

        FrameLayout adContainerView = findViewById(R.id.adView1);
        // adView is not declared in this class, so it comes from BaseActivity; the unit id is set
        // and the view attached before setupAdView and the banner load use it.
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adContainerView.addView(adView);

        setupAdView();
        AdManager.loadBanner(this, adView);

        // This one path is the source for the player, the thumbnail and the FFmpeg input.
        videoPath = getIntent().getStringExtra("vid_path");
        Log.d("vid_path", videoPath);

        rootLayout = (RelativeLayout) findViewById(R.id.r222);

        gifButton=(ImageView)findViewById(R.id.videotogif);
        gifButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Every click while ads are enabled advances the shared counter; on every
               // interval-th click (with interval 3, clicks 3, 6, 9) this handler reaches the
               // interstitial branch, handing this activity to the listener, and converts at once
               // only when the ad is not loaded.
               if (AppState.adsEnabled) {       AdConfig.clickCount++;
                   if (AdConfig.clickCount%AdConfig.interstitialInterval==0){
                       if (AdManager.interstitialAd.isLoaded()) {
                           AdManager.interstitialAd.show();
                           AdManager.interstitialAd.setAdListener(new GifAdListener(VideoToGif.this, VideoToGif.this));
                       } else {
                           Log.d("TAG", "The interstitial wasn't loaded yet.");
                           convertTask = new GifConvertTask();
                           convertTask.execute();
                       } }
                   else{convertTask = new GifConvertTask();
                       convertTask.execute();} }
               else {convertTask = new GifConvertTask();
                   convertTask.execute();}
            }
        });


        videoView = (VideoView)this.findViewById(R.id.vvScreen);
        previewButton = (ImageView) this.findViewById(R.id.ivBtnPreview2);
        previewButton.setOnClickListener(playClickListener);
        seekBar = (SeekBar) this.findViewById(R.id.seekVideo);
        seekBar.setOnSeekBarChangeListener(this);
        leftTimeText = (TextView) this.findViewById(R.id.tvSeekLeft);
        rightTimeText = (TextView)this.findViewById(R.id.tvSeekRight);

        videoView.setVideoPath(videoPath);
        // The MINI_KIND frame is the view's background until playback starts, when the play
        // listener clears it.
        thumbnail=new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        videoView.setBackgroundDrawable(thumbnail);
        videoViewLayout = (RelativeLayout) this.findViewById(R.id.VideoViewRelative);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar works in milliseconds, so its max is the duration; for example, a
                // 95,000 ms clip gets max 95000 and the right label "01:35".
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(savedPosition);
                rightTimeText.setText(formatTime(videoView.getDuration()));
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error starts MainActivity with an empty "msg" extra and closes this
                // screen.
                Intent i = new Intent(VideoToGif.this, MainActivity.class);
                i.putExtra("msg", "");
                startActivity(i);
                finish();
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding and pausing puts the preview back to its start state; progressUpdater
                // then stops rescheduling itself because isPlaying is false.
                videoView.seekTo(0);
                videoView.pause();
                previewButton.setImageResource(R.drawable.play);
                seekBar.setProgress(0);
            }
        });
    }

    /**
     * The constructor runs on the thread that creates the task, here the click handler, so the
     * dialog is already showing and playback paused before doInBackground begins.
     */
    public class GifConvertTask extends AsyncTask<Void, Void, Void>{

        public GifConvertTask(){
            progressDialog.show();
            if(videoView.isPlaying()){
                videoView.pause();
            }
        }

        @Override
        public void onProgressUpdate(Void... values) {

        }

        @Override
        public void onPostExecute(Void aVoid) {

        }

        @Override
        public Void doInBackground(Void... params) {
            String srcPath=videoPath;

            // The file name has second resolution, so two conversions within the same second get
            // the same path, and -y lets the later one overwrite it.
            String timestamp= new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());

            // the folder on the phone where the GIF will be saved
            File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)+"/"+getString(R.string.gif));

            if (!folder.exists()) {
                folder.mkdirs();
            }

            gifOutputPath=folder+"/Gif_"+timestamp+".gif";
            // scale=500:-1 makes the GIF 500 pixels wide with the height following the aspect
            // ratio, -t 10 keeps only the first 10 seconds and -r 10 samples 10 frames per second,
            // so at most about 100 frames.
            String [] complexCommand = {"-y", "-i", srcPath,"-vf", "scale=500:-1","-t","10","-r", "10", gifOutputPath};


            // The timer starts after 4000 ms and repeats every 1000 ms while FFmpeg runs.
            Timer longTaskTimerTask = new Timer();
            longTaskTimerTask.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                }
            }, 4000, 1000);

            //EXECUTE THE COMMAND
            int rc = FFmpeg.execute(complexCommand);
            // FFmpeg.execute blocks this background thread until the command ends, so the timer is
            // cancelled only once the return code is known.
            longTaskTimerTask.cancel();

            // Only a successful FFmpeg run opens the player; any other return code dismisses the
            // dialog with an error.
            if (rc == RETURN_CODE_SUCCESS){
                progressDialog.dismiss();

                // INVOKE PLAYER
                Intent playIntent=new Intent(VideoToGif.this,GifPlayer.class);
                // GifPlayer receives the GIF path as the "videourl" extra, and finish() removes
                // this screen so Back does not return to it.
                playIntent.putExtra("videourl",gifOutputPath);
                startActivity(playIntent);
                finish();
            } else {
                progressDialog.dismissWithError();
            }

            return null;
        }
    }

    /**
     * Toggles playback. Starting clears the thumbnail background so frames are visible and begins
     * the 100 ms progress loop, while pausing removes any pending loop callback.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView == null) return;

            if (videoView.isPlaying()) {
                videoView.pause();
                previewButton.setImageResource(R.drawable.play);
                handler.removeCallbacks(progressUpdater);
            } else {
                videoView.start();
                videoView.setBackground(null);
                previewButton.setImageResource(R.drawable.pause);
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    public Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms only while the video is playing, so the loop ends by itself
     * after a pause or completion and never runs twice at once as long as each start removes or
     * follows a stop.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                seekBar.setProgress(currentPosition);
                try {
                    leftTimeText.setText("" + formatTime(currentPosition));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates from progressUpdater's setProgress also reach this callback with fromUser false,
        // so only drags by the user seek the video.
        if (fromUser) {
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

    @Override
    public void onPause() {
        // Pausing and removing the callback before super.onPause leaves no progress loop posted
        // while the activity is in the background.
        videoView.pause();
        previewButton.setImageResource(R.drawable.play);
        handler.removeCallbacks(progressUpdater);
        super.onPause();
    }

    /**
     * savedPosition is the progress the seek bar is set to once the video is prepared.
     */
    public int savedPosition = 0;
    public int stopPosition = 0;

    /**
     * Converts milliseconds to whole minutes, then subtracts those minutes from the total seconds.
     * For example, 95,000 ms gives 1 minute and 95 − 60 = 35 seconds, so "01:35". Minutes are not
     * capped, so 3,900,000 ms gives "65:00".
     */
    public static String formatTime(long time) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }






}
