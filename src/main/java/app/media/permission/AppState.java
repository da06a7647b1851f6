/*
 * Static fields, so every part of the process reads and writes the same screen size, current
 * record, thumbnail, name, ad toggle and album id.
 */
package app.media.permission;

import android.graphics.Bitmap;

import app.media.model.MediaRecord;

public class AppState {
    public AppState() {}

    /**
     * Stays zero until some caller stores the real dimensions.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static MediaRecord currentRecord;
    public static Bitmap thumbnail;
    public static String currentName;
    public static boolean adsEnabled = true;
    public static long albumId;
}
