package c.f.b.b.g.a;

import android.os.RemoteException;

/**
 * Stand-in for the ad service's native ad loader builder (obfuscated name kept): holds the
 * listeners; h1() builds the loader's settings.
 */
public class pl2 {
    public e5 nativeAdListener;
    public zj2 adListener;

    public void a(e5 listener) throws RemoteException {
        this.nativeAdListener = listener;
    }

    public void a(zj2 listener) throws RemoteException {
        this.adListener = listener;
    }

    public pl2 h1() throws RemoteException {
        return this;
    }
}
