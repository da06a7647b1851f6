/*
 * Reports whether read or write external storage is missing, and asks the user for both plus audio
 * recording. Checking and requesting are separate steps: the answer to a request arrives later in
 * the activity's permission callback under the code the caller passed.
 */
package app.media.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Helpers for checking storage permissions and requesting storage and audio permissions.
 */
public class PermissionUtils {

    /** Returns true if either storage permission is denied. */
    public static boolean lacksStoragePermissions(Context context) {
        int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // One denial is enough; true means a request is needed.
        return writePermission == PackageManager.PERMISSION_DENIED ||
                readPermission == PackageManager.PERMISSION_DENIED;
    }

    public static boolean requestStoragePermissions(Context context, int requestCode) {
        // The cast requires context to be an Activity, and any other Context throws
        // ClassCastException; audio recording is requested even though the check above ignores it.
        ActivityCompat.requestPermissions((Activity) context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        }, requestCode);
        // Always true; the user's answer comes later and is not reflected in this value.
        return true;
    }
}
