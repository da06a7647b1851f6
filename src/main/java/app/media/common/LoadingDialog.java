package app.media.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" dialog shown while FFmpeg runs. dismiss() may be called from the task's
 * background thread: the dialog hands it to its own thread.
 */
public class LoadingDialog {
    public final ProgressDialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
