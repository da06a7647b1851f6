package c.f.b.b.g.a;

/** Stand-in for the ad service's client factory (obfuscated name kept). */
public class sk2 {
}
