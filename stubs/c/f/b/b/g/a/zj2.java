package c.f.b.b.g.a;

import c.f.b.b.a.c_2;

/** Stand-in for the ad service's wrapper of an ad listener (obfuscated name kept). */
public class zj2 {
    public final c_2 a;

    public zj2(c_2 listener) {
        this.a = listener;
    }
}
