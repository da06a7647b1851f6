package c.f.b.b.g.a;

import android.content.Context;

/** Stand-in for the ad service's native ad loader builder factory (obfuscated name kept). */
public class zk2 {

    public zk2(sk2 clientFactory, Context context, String adUnitId, db adapterCreator) {
    }

    public pl2 a(Context context, boolean useClientJar) {
        return new pl2();
    }
}
