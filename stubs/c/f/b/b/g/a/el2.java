package c.f.b.b.g.a;

/** Stand-in for the ad service's client registry (obfuscated name kept): j.b is its client factory. */
public class el2 {
    public static final el2 j = new el2();

    public final sk2 b = new sk2();
}
