package c.f.b.b.a;

/**
 * Stand-in for the ad service's ad listener (obfuscated name kept): a() when an ad is closed,
 * a(int) when a load fails, b() when one opens; c(), d(), e() and p() for its other events. All
 * do nothing until overridden.
 */
public abstract class c_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void p() {
    }
}
