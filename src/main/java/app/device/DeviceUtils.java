/*
 * Converts sp and dp sizes to pixels with the system display metrics, and works out once per
 * process whether the device runs MIUI, caching the answer in a static field. Before Android O the
 * MIUI check reads build.prop from the system root. On later releases it reads the system property
 * through reflection. Both paths look for the same key and store the result before it is returned.
 */
package app.device;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Unit conversion and MIUI detection helpers.
 */
public class DeviceUtils {

    /**
     * Filled from build.prop only on the pre-O path of isMiui, and stays empty otherwise.
     */
    public static Properties buildProps = new Properties();

    public static int spToPx(int sp) {
        // The cast truncates the float result toward zero: 10 sp at a scaled density of 2.625
        // gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Null means not yet checked; once isMiui has run it holds the answer, so later calls skip the
     * file read and the reflection.
     */
    public static Boolean miuiCache;

    public static boolean isMiui() {
        if (miuiCache != null)
            return miuiCache;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Older releases: look for the MIUI key in build.prop
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProps.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A load that fails leaves the properties empty or partly filled, so an unreadable
            // file yields false unless the key was already read.
            miuiCache = buildProps.containsKey("ro.miui.ui.version.name");
        } else {
            // Newer releases: read the system property through reflection
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", new Class<?>[]{String.class});
                String pName = (String) m.invoke(null, new Object[]{"ro.miui.ui.version.name"});
                miuiCache = !TextUtils.isEmpty(pName);
            } catch (Exception e) {
                // Any failure in the reflective lookup or call, such as a missing class or method,
                // counts as not MIUI.
                miuiCache = false;
            }
        }
        return miuiCache;
    }
}
