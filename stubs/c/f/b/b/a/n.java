package c.f.b.b.a;

/** Stand-in for the ad service's load error (obfuscated name kept), holding its error code. */
public class n {
    public final int a;

    public n(int errorCode) {
        this.a = errorCode;
    }
}
