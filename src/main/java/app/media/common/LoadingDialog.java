package app.media.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * The "please wait" dialog shown while FFmpeg runs. dismiss() and dismissWithError() may be called
 * from the task's background thread: the dialog hands it to its own thread.
 */
public class LoadingDialog {
    public final Activity activity;
    public final ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Dismisses the dialog and tells the user that FFmpeg could not make the result. */
    public void dismissWithError() {
        dialog.dismiss();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), "Could not process this file", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
