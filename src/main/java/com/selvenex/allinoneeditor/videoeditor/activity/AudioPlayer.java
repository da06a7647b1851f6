/*
 * Opens the file in the "path" extra with a MediaPlayer that onCreate prepares synchronously,
 * shows its length and starts playback at once. The button toggles between pause and start and
 * swaps its icon to match. The player is made with the activity and released in onDestroy. If the
 * file cannot be opened, the IOException is only logged, and the screen stays with no length and
 * no sound.
 */
package com.selvenex.allinoneeditor.videoeditor.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.permission.AppState;
import app.util.text.format.CommonUtils;

import com.selvenex.allinoneeditor.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Plays an audio tool's result, given as the "path" and "name" extras, with play/pause; shows
 * AppState.thumbnail as its cover when one is set.
 */
public class AudioPlayer extends AppCompatActivity {
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public ImageView playButton;

    /** Minutes are not wrapped into hours: 3,700,000 ms gives "61:40". */
    public static String formatTime(long ms) {
        // Minutes come straight from the milliseconds; the seconds are the total seconds minus
        // those whole minutes. Example: 125,000 ms gives 2 minutes and 125 − 120 = 5 seconds,
        // which prints as "02:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), CommonUtils.secondsWithinMinute(
                TimeUnit.MILLISECONDS, ms, TimeUnit.MINUTES, TimeUnit.MILLISECONDS.toSeconds(ms)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ((TextView) findViewById(R.id.textView4)).setText(getIntent().getStringExtra("name"));
        if (AppState.thumbnail != null) {
            ((ImageView) findViewById(R.id.imageView1)).setImageBitmap(AppState.thumbnail);
        }
        playButton = findViewById(R.id.ivBtnPreview2);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.play);
                } else {
                    mediaPlayer.start();
                    playButton.setImageResource(R.drawable.pause);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("path"));
            // prepare() blocks until the file is ready, so the getDuration call below has a value
            // to read.
            mediaPlayer.prepare();
            ((TextView) findViewById(R.id.tvSeekRight)).setText(formatTime(mediaPlayer.getDuration()));
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }
}
