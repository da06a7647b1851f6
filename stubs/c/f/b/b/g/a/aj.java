package c.f.b.b.g.a;

import android.util.Log;

/** Stand-in for the ad service's logger (obfuscated name kept). */
public class aj {
    public static final String TAG = "Ads";

    public static void c(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void d(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void e(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
