package com.google.android.gms.ads;

/** Stand-in for the ad service's load error, holding its error code. */
public class LoadAdError {
    public final int code;

    public LoadAdError(int code) {
        this.code = code;
    }
}
