package c.f.b.b.g.a;

import c.f.b.b.a.x.j;

/** Stand-in for the ad service's wrapper of a native ad loaded listener (obfuscated name kept). */
public class e5 {
    public final j.a a;

    public e5(j.a listener) {
        this.a = listener;
    }
}
