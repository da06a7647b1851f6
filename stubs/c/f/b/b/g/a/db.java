package c.f.b.b.g.a;

/** Stand-in for the ad service's mediation adapter creator (obfuscated name kept). */
public class db {
}
