package c.f.b.b.a;

/** Stand-in for the ad service's precondition check (obfuscated name kept). */
public class p {
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
