package c.f.b.b.a.x;

/** Stand-in for the ad service's native ad (obfuscated name kept); a is its loaded listener. */
public abstract class j {

    public interface a {
        void a(j nativeAd);
    }
}
