/*
 * Plays one audio track chosen on an earlier screen, lets the user pick a gallery image, and on
 * the done menu item runs FFmpeg to write a copy of the audio with that image attached as a cover
 * stream. onCreate prepares a MediaPlayer from the "aud_path" extra, shows the title from
 * SelectAudio.audioList at the "pos" extra, and loads existing album art through AppState.albumId.
 * Two handler loops drive the UI: positionUpdater runs for the activity's whole life and keeps
 * currentPosition for the jump buttons, while progressUpdater runs only while playing and is
 * started and stopped by the play button, seek bar and lifecycle methods. onActivityResult stores
 * the picked image path, which onOptionsItemSelected requires before it starts MergeTask, possibly
 * after an interstitial ad. On success the task opens AudioPlayer on the new file.
 */
package com.selvenex.allinoneeditor.audioeditor.Activity;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.provider.MediaStore;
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
import app.media.common.audio.screens.InterstitialCallback;
import app.media.permission.AppState;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.AdView;
import com.selvenex.allinoneeditor.R;
import com.selvenex.allinoneeditor.videoeditor.activity.AudioPlayer;
import com.selvenex.allinoneeditor.videoeditor.activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class AudioCoverPhoto extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    /**
     * Both values are in milliseconds, held as doubles from MediaPlayer's int values;
     * currentPosition is written by positionUpdater and by the jump buttons.
     */
    public double currentPosition = 0, duration = 0;
    /**
     * A separate handler from uiHandler, so removing progressUpdater from uiHandler never cancels
     * positionUpdater.
     */
    public Handler positionHandler = new Handler();
    public LoadingDialog loadingDialog;
    public TextView leftTimeView,rightTimeView;
    public ImageView selectButton,playButton,forwardButton,backButton,coverImageView;
    public MediaPlayer mediaPlayer;
    public Handler uiHandler;
    /**
     * Jump sizes in milliseconds; the toast texts say 5 seconds, so they match only while these
     * stay 5000.
     */
    public int forwardStep = 5000;
    public int backStep = 5000;
    /**
     * Lets onActivityResult tell the image pick apart from other results.
     */
    public int requestCode = 111;
    public Uri pickedUri;
    public String pickedImagePath;
    public Bitmap coverBitmap;
    public String inputFilePathName = null;
    /**
     * Static, so it is shared by every instance in the process: only the first AudioCoverPhoto
     * created sets the seek bar max at the check in onCreate, and later ones keep the max set
     * right after prepare.
     */
    public static int maxInitialized = 0;
    public TextView trackTitleView;
    public MergeTask mergeTask;
    public String outputPath;
    public int counter = 0;
    /**
     * True while the user drags the seek bar; progressUpdater skips its updates and stops
     * reposting while it is set.
     */
    public boolean trackingTouch = false;

    @Override
    public void onActivityResult(int request, int resultCode, Intent intent) {
        super.onActivityResult(request, resultCode, intent);
        // A cancelled pick leaves the current cover unchanged.
        if (request == this.requestCode && resultCode == RESULT_OK) {
            if (intent != null) {
                this.pickedUri = intent.getData();
                // Asks the media provider for the "_data" column, the file path of the picked
                // image; when the query gives no cursor, path stays null and onOptionsItemSelected
                // later refuses to merge.
                String[] projection = new String[]{"_data"};
                Cursor cursor = getContentResolver().query(this.pickedUri, projection, null, null, null);
                String path = null;
                if (cursor != null) {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndexOrThrow);
                    cursor.close();
                }
                this.pickedImagePath = path;
                // The bitmap is only for display here and for AppState.thumbnail after a
                // successful merge; FFmpeg reads the image from pickedImagePath.
                this.coverBitmap = BitmapFactory.decodeFile(this.pickedImagePath);
                this.coverImageView.setImageBitmap(this.coverBitmap);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.audiocoverphoto);
        loadingDialog = new LoadingDialog(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.header);

        FrameLayout layout = (FrameLayout) findViewById(R.id.adView1);

        adView = new AdView(this);
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        layout.addView(adView);

        setupAdView();
        AdManager.loadBanner(this, adView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.selectButton = (ImageView) findViewById(R.id.btnselect);
        this.playButton = (ImageView) findViewById(R.id.ivBtnPreview2);
        this.playButton.setOnClickListener(this.playClickListener);

        this.seekBar = (SeekBar) findViewById(R.id.seekVideo);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.leftTimeView = (TextView) findViewById(R.id.tvSeekLeft);
        this.rightTimeView = (TextView) findViewById(R.id.tvSeekRight);
        this.forwardButton = (ImageView) findViewById(R.id.button);
        this.backButton = (ImageView) findViewById(R.id.button4);
        this.coverImageView = (ImageView) findViewById(R.id.imageView1);

        Intent intent = getIntent();
        String audioPath = intent.getStringExtra("aud_path");
        int selectedPosition = intent.getIntExtra("pos", 0);

        this.trackTitleView = (TextView) findViewById(R.id.textView4);
        // The "pos" extra defaults to 0 and indexes SelectAudio.audioList directly, so that list
        // must hold an entry at that index.
        this.trackTitleView.setText(SelectAudio.audioList.get(selectedPosition).title);

        this.inputFilePathName = audioPath;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.release();
        this.mediaPlayer = new MediaPlayer();
        this.uiHandler = new Handler();
        try {
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(this.inputFilePathName));
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    AudioCoverPhoto.this.uiHandler.postDelayed(AudioCoverPhoto.this.progressUpdater, 100);
                }
            });
            // prepare() above is synchronous, so playback can start at once.
            this.mediaPlayer.start();
            // On completion the player is rewound to 0 and the icon and left time reset, but
            // playback does not restart.
            this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    AudioCoverPhoto.this.seekBar.setProgress(0);
                    mp.seekTo(0);
                    playButton.setImageResource(R.drawable.play);
                    AudioCoverPhoto.this.leftTimeView.setText("00:00");
                }
            });
            // The max is the duration in milliseconds, so seek bar progress and seekTo use the
            // same unit.
            this.seekBar.setMax(this.mediaPlayer.getDuration());
            this.seekBar.setProgress(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.duration = this.mediaPlayer.getDuration();
        this.currentPosition = this.mediaPlayer.getCurrentPosition();


        if (maxInitialized == 0) {
            this.seekBar.setMax((int) this.duration);
            maxInitialized = 1;
        }
        this.rightTimeView.setText("" + formatTime((long) duration));
        this.leftTimeView.setText("" + formatTime((long) currentPosition));
        this.seekBar.setProgress((int) this.currentPosition);
        this.positionHandler.postDelayed(this.positionUpdater, 100);

        // Load the album art of the current track, if there is any
        Long albumId = AppState.albumId;
        Bitmap thumbnail = null;
        BitmapFactory.Options options = new BitmapFactory.Options();


        try {
            // Builds the album art URI with the album id appended; any Error or Exception, such as
            // an album with no art, leaves thumbnail null.
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
            ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(uri, "r");

            if (parcelFileDescriptor != null) {
                thumbnail = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                parcelFileDescriptor.close();
            }
        } catch (Error | Exception e) {

        }

        // Always overwritten, even with null, so art from an earlier track does not carry into
        // this screen.
        AppState.thumbnail = thumbnail;
        if (AppState.thumbnail != null) {
            this.coverImageView.setImageBitmap(AppState.thumbnail);
        }

        this.selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The chooser's result comes back to onActivityResult under requestCode.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                AudioCoverPhoto.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), AudioCoverPhoto.this.requestCode);
            }
        });

        this.forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context applicationContext;
                String message;

                // Example with a 60000 ms track: at 50000 the jump goes to 55000; at 57000, 62000
                // exceeds the duration and only the refusal toast shows. currentPosition moves at
                // once, so quick repeated taps add up before the next positionUpdater tick.
                if ((int) currentPosition + forwardStep <= duration) {
                    currentPosition = currentPosition + forwardStep;
                    mediaPlayer.seekTo((int) currentPosition);
                    applicationContext = getApplicationContext();
                    message = "You have Jumped forward 5 seconds";
                } else {
                    applicationContext = getApplicationContext();
                    message = "Cannot jump forward 5 seconds";
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context applicationContext;
                String message;

                // The check is strict: at 5000 ms the target 0 is not above 0, so the jump is
                // refused; at 7000 it goes to 2000.
                if ((int) currentPosition - backStep > 0) {
                    currentPosition = currentPosition - backStep;
                    mediaPlayer.seekTo((int) currentPosition);
                    applicationContext = getApplicationContext();
                    message = "You have Jumped backward 5 seconds";
                } else {
                    applicationContext = getApplicationContext();
                    message = "Cannot jump backward 5 seconds";
                }
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Toggles playback; progressUpdater is only reposted when playback starts, since it
            // stops itself once the player is paused.
            if (mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.play);
                mediaPlayer.pause();
                uiHandler.removeCallbacks(progressUpdater);
            } else {
                playButton.setImageResource(R.drawable.pause);
                mediaPlayer.start();
                uiHandler.postDelayed(progressUpdater, 100);
            }
        }
    };
    /**
     * Runs every 100 ms on positionHandler regardless of play state until onDestroy removes it, so
     * currentPosition stays current for the jump buttons even while progressUpdater is stopped.
     */
    public Runnable positionUpdater = new Runnable() {
        public void run() {
            AudioCoverPhoto.this.currentPosition = AudioCoverPhoto.this.mediaPlayer.getCurrentPosition();
            AudioCoverPhoto.this.leftTimeView.setText("" + AudioCoverPhoto.formatTime((long) AudioCoverPhoto.this.currentPosition));
            AudioCoverPhoto.this.seekBar.setProgress((int) AudioCoverPhoto.this.currentPosition);
            AudioCoverPhoto.this.positionHandler.postDelayed(this, 100);
        }
    };

    /**
     * The constructor runs on the calling thread, so the loading dialog shows before execute()
     * hands work to the background.
     */
    public class MergeTask extends AsyncTask<Void, Void, Void> {


        public MergeTask() {
            loadingDialog.show();
        }
        @Override
        public Void doInBackground(Void... voids) {

            String inputAudio = AudioCoverPhoto.this.inputFilePathName;

            // The name carries the time to the second; with -y in the command, FFmpeg overwrites
            // any existing file of the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date());
            File storageDir = Environment.getExternalStorageDirectory();
            String fileName = "/Audio_" + timeStamp + ".mp3";
            // Output goes under external storage in a folder named from the app_name and
            // audiocoverphoto string resources.
            File outputFolder = new File(storageDir, AudioCoverPhoto.this.getString(R.string.app_name) + "/" + AudioCoverPhoto.this.getString(R.string.audiocoverphoto));

            if (!outputFolder.exists()) {
                outputFolder.mkdirs();
            }

            // fileName starts with "/", so plain concatenation forms the path; the same
            // slash-prefixed fileName is passed as the "name" extra.
            AudioCoverPhoto.this.outputPath = outputFolder + fileName;
            // Copy the audio and add the picked image as its cover art stream
            String[] command = {"-y", "-i", inputAudio, "-i", pickedImagePath, "-c", "copy", "-map", "0", "-map", "1", "-metadata:s:v", "title=Album cover", "-metadata:s:v", "comment=Cover (Front)", AudioCoverPhoto.this.outputPath};

            // FFmpeg.execute blocks this thread, so the timer runs ProgressTimerTask after 4 s and
            // then each second until the command returns; it is cancelled on success and failure
            // alike.
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new ProgressTimerTask(AudioCoverPhoto.this),
                    4000, 1000);

            // Only a zero exit code opens the player on the new file and closes this screen; the
            // picked bitmap goes to AppState.thumbnail so the next screen can show it. Any other
            // code dismisses the dialog with an error.
            int rc = FFmpeg.execute(command);
            timer.cancel();
            if (rc == RETURN_CODE_SUCCESS) {
                loadingDialog.dismiss();
                AppState.thumbnail = coverBitmap;
                Intent intent = new Intent(AudioCoverPhoto.this,AudioPlayer.class);
                intent.putExtra("path",AudioCoverPhoto.this.outputPath);
                intent.putExtra("name",fileName);
                startActivity(intent);
                AudioCoverPhoto.this.finish();
            } else {
                loadingDialog.dismissWithError();
            }

            return null;
        }
    }

    /**
     * Refreshes the seek bar and both time labels every 100 ms, reposting itself only while the
     * player is playing and the user is not dragging; otherwise the loop ends until the play
     * button, onStopTrackingTouch or onResume posts it again. Exceptions during a tick are
     * dropped.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {


                try {
                    if (mediaPlayer != null) {
                        if (!trackingTouch) {

                            if (mediaPlayer.isPlaying()) {
                                // The max is refreshed from the duration on each tick.
                                seekBar.setMax(mediaPlayer.getDuration());
                                int mediaPos = mediaPlayer.getCurrentPosition();
                                seekBar.setProgress(mediaPos);
                                // Uses AudioPlayer.formatTime here, while positionUpdater uses
                                // this class's own formatTime.
                                rightTimeView.setText("" + AudioPlayer.formatTime(mediaPlayer.getDuration()));

                                try {
                                    leftTimeView.setText("" + AudioPlayer.formatTime(mediaPos));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                uiHandler.postDelayed(progressUpdater, 100);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }



    };

    /**
     * Only drags by the user seek; the setProgress calls from both updaters report fromUser false,
     * so they cause no seek back into the player.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.mediaPlayer.seekTo(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        this.trackingTouch = true;
    }

    /**
     * On release the player resumes if paused, any pending progressUpdater is removed so only one
     * loop runs, the player seeks to where the thumb stopped, and the loop is posted again.
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.trackingTouch = false;
        if (!this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
        }
        this.uiHandler.removeCallbacks(this.progressUpdater);
        this.mediaPlayer.seekTo(seekBar.getProgress());
        this.uiHandler.postDelayed(this.progressUpdater, 100);
    }

    /**
     * Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, "02:05". Minutes are not
     * wrapped into hours, so 3600000 ms gives "60:00".
     */
    public static String formatTime(long milliSeconds) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSeconds), TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_slow_fast_video, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every other item, including the home-up arrow, goes to the superclass.
        if (menuItem.getItemId() != R.id.done) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The merge needs the picked image as its second input.
        if (pickedImagePath == null) {
            Toast.makeText(getApplicationContext(), "Select a picture first", Toast.LENGTH_SHORT).show();
            return true;
        }

        // The counter only grows when ads are on and a picture has been picked.
        if (AppState.adsEnabled){
            AdConfig.clickCount++;
            // With an interval of 3, taps 1 and 2 start MergeTask here, while tap 3 starts it only
            // when the interstitial was not loaded; else the ad's listener starts it.
            if (AdConfig.clickCount % AdConfig.interstitialInterval == 0){
                if (AdManager.interstitialAd.isLoaded()) {
                    AdManager.interstitialAd.show();
                    AdManager.interstitialAd.setAdListener(new InterstitialCallback(this, this));
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    mergeTask = new MergeTask();
                    mergeTask.execute();
                }
            }
            else {
                mergeTask = new MergeTask();
                mergeTask.execute();
            }

        }
        else {
            mergeTask = new MergeTask();
            mergeTask.execute();
        }

        // Runs whichever branch started the merge or showed the ad, so the track is paused while
        // either one runs.
        if (AudioCoverPhoto.this.mediaPlayer.isPlaying()) {
            AudioCoverPhoto.this.playButton.setImageResource(R.drawable.play);
            AudioCoverPhoto.this.mediaPlayer.pause();
            AudioCoverPhoto.this.uiHandler.removeCallbacks(AudioCoverPhoto.this.progressUpdater);
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only progressUpdater stops here; positionUpdater keeps ticking while the activity is in
        // the background.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.playButton.setImageResource(R.drawable.play);
            this.mediaPlayer.pause();
            this.uiHandler.removeCallbacks(this.progressUpdater);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback whenever the player exists, so returning to the screen resumes the track
        // even if the user had paused it.
        if (this.mediaPlayer != null) {
            this.playButton.setImageResource(R.drawable.pause);
            this.mediaPlayer.start();
            this.uiHandler.postDelayed(this.progressUpdater, 100);
        }
    }

    @Override
    public void onDestroy() {
        // Both loops are removed before release so no pending tick reads a released player.
        this.positionHandler.removeCallbacks(this.positionUpdater);
        this.uiHandler.removeCallbacks(this.progressUpdater);
        this.mediaPlayer.release();
        super.onDestroy();
    }
}
