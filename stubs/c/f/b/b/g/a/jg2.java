package c.f.b.b.g.a;

import c.f.b.b.a.c_2;

/** Stand-in for the ad service's wrapper of a full-screen ad callback (obfuscated name kept). */
public class jg2 {
    public final c_2 a;

    public jg2(c_2 callback) {
        this.a = callback;
    }
}
