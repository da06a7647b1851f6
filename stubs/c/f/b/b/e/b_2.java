package c.f.b.b.e;

/** Stand-in for the ad service's object wrapper (obfuscated name kept). */
public class b_2 {
    public final Object a;

    public b_2(Object object) {
        this.a = object;
    }
}
