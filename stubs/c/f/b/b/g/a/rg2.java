package c.f.b.b.g.a;

import android.os.RemoteException;

import com.google.android.gms.ads.appopen.AppOpenAd;

import c.f.b.b.e.b_2;

/**
 * Stand-in for the ad service's app open ad implementation (obfuscated name kept); a is the ad
 * interface that shows it over an activity. The no-fill stand-in never loads one.
 */
public abstract class rg2 extends AppOpenAd {
    public b a;

    public interface b {
        void a(b_2 activity, jg2 callback) throws RemoteException;
    }
}
