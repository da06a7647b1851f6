package common.editor.app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.selvenex.allinoneeditor.MainActivity;

/** A video that cannot be played sends the user back to the home screen. */
public class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public final Activity activity;

    public VideoErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Intent i = new Intent(activity, MainActivity.class);
        i.putExtra("msg", "");
        activity.startActivity(i);
        activity.finish();
        return false;
    }
}
