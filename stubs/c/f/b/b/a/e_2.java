package c.f.b.b.a;

/** Stand-in for the ad service's ad request (obfuscated name kept); a_2 is its builder. */
public class e_2 {

    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
