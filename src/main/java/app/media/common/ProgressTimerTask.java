package app.media.common;

import android.app.Activity;
import java.util.TimerTask;

/** The tick that a tool schedules while FFmpeg runs; like the tools' inline tick, it does nothing. */
public class ProgressTimerTask extends TimerTask {

    public ProgressTimerTask(Activity activity) {
    }

    @Override
    public void run() {
    }
}
