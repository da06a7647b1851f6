package com.arthenica.mobileffmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg: runs the machine's own ffmpeg with the given arguments,
 * stdin from /dev/null, and returns its exit code.
 */
public class FFmpeg {

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        try {
            return new ProcessBuilder(command)
                    .inheritIO()
                    .redirectInput(new File("/dev/null"))
                    .start()
                    .waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
