package com.selvenex.allinoneeditor;

import b.q.d_2;
import b.q.f;
import b.q.j;
import b.q.n;

/**
 * Forwards only ON_START to AppOpenManager.onStart. All other events, and every onAny dispatch,
 * are ignored.
 */
public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager mReceiver;

    public AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        mReceiver = receiver;
    }

    @Override
    public void a(j owner, f.a_2 event, boolean onAny, n logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == f.a_2.ON_START) {
            if (hasLogger) {
                // Deliver onStart only once per event
                Integer calls = logger.a.get("onStart");
                int mask = calls != null ? calls : 0;
                boolean alreadyCalled = (mask & 1) != 0;
                logger.a.put("onStart", mask | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            mReceiver.onStart();
        }
    }
}
