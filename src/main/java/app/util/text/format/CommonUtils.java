package app.util.text.format;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Small time, name and path helpers shared by the tools. */
public class CommonUtils {

    /** The seconds past the last whole minute of duration, from its total seconds. */
    public static long secondsWithinMinute(TimeUnit unit, long duration, TimeUnit minutes, long totalSeconds) {
        return totalSeconds - minutes.toSeconds(unit.toMinutes(duration));
    }

    public static String formatNow(SimpleDateFormat format) {
        return format.format(new Date());
    }

    public static String joinStrings(String... parts) {
        return String.join("", parts);
    }

    /** The folder's path followed by the parts, built in the given builder. */
    public static String buildPath(File dir, StringBuilder builder, String... parts) {
        return builder.append(dir).append(joinStrings(parts)).toString();
    }
}
