/*
 * Previews a video given by path and extracts one JPEG per second of it into a new timestamped
 * folder with FFmpeg. The preview is wired like a simple player: a VideoView, a seek bar and two
 * time labels, kept in step by a handler loop every 100 ms. The extract button counts clicks
 * toward an interstitial ad and otherwise starts an ImageExtractTask. That task shows the loading
 * dialog, runs FFmpeg in the background and, on success, turns ads off in AppState, sends each
 * image to the media scanner and opens DisplayImage with the folder path. This activity stays on
 * the back stack behind that screen.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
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
import app.editor.common.video.listeners.ImagesAdListener;
import app.media.permission.AppState;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.MainActivity;
import com.selvenex.allinoneeditor.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class VideoToImages extends BaseActivity implements  SeekBar.OnSeekBarChangeListener {

    public VideoView videoView;
    public ImageView previewButton;

    public RelativeLayout videoViewLayout;
    public SeekBar seekBar;
    public TextView leftTimeText;
    public TextView rightTimeText;

    public RelativeLayout rootLayout;
    public String videoPath;
    public ImageView extractButton;
    public boolean pendingFlag;
    public LoadingDialog progressDialog;

    public ImageExtractTask convertTask;
    /**
     * Static and public, so it holds the stamp of the latest extraction from any instance and can
     * be read outside this class; it is set at the start of each run.
     */
    public static String folderStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window stays awake while this screen is visible, including the whole of a blocking
        // extraction.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_toimages);

        Toolbar toolbar = this.findViewById(R.id.header);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new LoadingDialog(this);


        FrameLayout adContainerView = findViewById(R.id.adView1);
        // adView comes from BaseActivity; the unit id is set and the view attached before
        // setupAdView and the banner load use it.
        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adContainerView.addView(adView);

        setupAdView();
        AdManager.loadBanner(this, adView);

        // This one path is the source for the player and the FFmpeg input.
        videoPath = getIntent().getStringExtra("vid_path");
        rootLayout = (RelativeLayout) findViewById(R.id.r222);

        videoViewLayout = (RelativeLayout) this.findViewById(R.id.VideoViewRelative);

        extractButton=(ImageView)findViewById(R.id.compress);
        extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click while ads are enabled advances the shared counter; on every
                // interval-th click (with interval 3, clicks 3, 6, 9) this handler reaches the
                // interstitial branch, handing this activity to the listener, and extracts at once
                // only when the ad is not loaded.
                if (AppState.adsEnabled) {       AdConfig.clickCount++;
                    if (AdConfig.clickCount%AdConfig.interstitialInterval==0){
                        if (AdManager.interstitialAd.isLoaded()) {
                            AdManager.interstitialAd.show();
                            AdManager.interstitialAd.setAdListener(new ImagesAdListener(VideoToImages.this, VideoToImages.this));
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            convertTask = new ImageExtractTask();
                            convertTask.execute();
                        } }
                    else{convertTask = new ImageExtractTask();
                        convertTask.execute();} }
                else {convertTask = new ImageExtractTask();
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
        new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar works in milliseconds, so its max is the duration, and
                // savedPosition gives the starting progress.
                seekBar.setMax(videoView.getDuration());
                seekBar.setProgress(savedPosition);
                try {
                    // formatTime declares java.text.ParseException, so each caller has to catch
                    // it.
                    rightTimeText.setText(formatTime(videoView.getDuration()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error starts MainActivity with an empty "msg" extra and closes this
                // screen.
                Intent i = new Intent(VideoToImages.this, MainActivity.class);
                i.putExtra("msg", "");
                startActivity(i);
                finish();
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding and pausing resets the preview; progressUpdater stops rescheduling
                // because isPlaying is false.
                videoView.seekTo(0);
                videoView.pause();
                previewButton.setImageResource(R.drawable.play);
                seekBar.setProgress(0);
            }
        });
    }


    /**
     * The constructor runs on the thread that creates the task, so the dialog shows and playback
     * pauses before doInBackground starts.
     */
    public class ImageExtractTask extends AsyncTask<Void, Void, Void> {

        public ImageExtractTask(){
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
        public Void doInBackground(Void... voids) {
            String srcPath=videoPath;

            // The stamp has second resolution and names the output folder, so a run within the
            // same second as an earlier one reuses that folder.
            folderStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());

            final String rootPath= Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name) + "/";
            final File folder=new File(rootPath + getString(R.string.videotoimages) + "/Images_" + folderStamp);
            // clear out any files left in the target folder
            if (folder.isDirectory()) {
                // Each entry in the folder is deleted before the new run, so the scan loop below
                // sees only files written by this run.
                String[] children = folder.list();
                for (int i = 0; i < children.length; i++) {
                    new File(folder, children[i]).delete();
                }
            }
            // mkdirs creates the app folder and the videotoimages folder as well when they are
            // missing.
            folder.mkdirs();

            // FFmpeg's image pattern numbers the frames with three zero-padded digits from 1:
            // Images_001.jpg, Images_002.jpg and so on.
            File fnameTemplate = new File(folder, "Images_%003d.jpg");
            // -an drops audio and -r 1 writes one frame per second, so a 95-second clip gives
            // about 95 images.
            String [] complexCommand = {"-y", "-i", srcPath,"-an", "-r", "1", fnameTemplate.getAbsolutePath()};


            // The timer starts after 4000 ms, repeats every 1000 ms, and is cancelled once FFmpeg
            // returns.
            Timer longTaskTimerTask = new Timer();
            longTaskTimerTask.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                }
            }, 4000, 1000);

            // FFmpeg.execute blocks this background thread until extraction ends and returns its
            // code.
            int rc = FFmpeg.execute(complexCommand);
            longTaskTimerTask.cancel();

            // Only a successful FFmpeg run opens the image screen; any other return code dismisses
            // the dialog with an error.
            if (rc == RETURN_CODE_SUCCESS){
                // With adsEnabled false, later clicks on the extract button skip the click counter
                // and the interstitial and start a task directly.
                AppState.adsEnabled = false;
                progressDialog.dismiss();

                // Each written image is handed to the media scanner.
                for (File file : folder.listFiles()) {
                    // Each image is broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE as a file Uri,
                    // so the media store can index it.
                    Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    media.setData(contentUri);
                    sendBroadcast(media);
                }

                // DisplayImage receives the folder as the "filepath" extra; finish() is not
                // called, so Back returns to this preview.
                Intent intent = new Intent(VideoToImages.this, DisplayImage.class);
                intent.putExtra("filepath",folder.getAbsolutePath());
                startActivity(intent);

            } else {
                progressDialog.dismissWithError();
            }
            return null;
        }
    }

    /**
     * Toggles playback, starting the 100 ms progress loop on play and removing its pending
     * callback on pause.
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
                previewButton.setImageResource(R.drawable.pause);
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    public Handler handler = new Handler();
    /**
     * Reschedules itself every 100 ms only while the video is playing, so it ends by itself after
     * a pause or completion.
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
        // Progress set by progressUpdater arrives with fromUser false, so only user drags seek the
        // video.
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

    /**
     * savedPosition is the progress the seek bar is set to once the video is prepared.
     */
    public int savedPosition = 0;
    public int stopPosition = 0;

    /**
     * Converts milliseconds to whole minutes, then subtracts those minutes from the total seconds.
     * For example, 3,725,000 ms gives 62 minutes and 3725 − 3720 = 5 seconds, so "62:05", because
     * minutes are not capped at 59.
     */
    public static String formatTime(long time) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }


}
