package c.f.c.w;

/** Stand-in for the push service's incoming message (obfuscated name kept). */
public class t {
}
