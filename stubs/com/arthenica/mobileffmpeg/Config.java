package com.arthenica.mobileffmpeg;

/** Stand-in for mobile-ffmpeg's Config: the return code of a successful run. */
public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
}
