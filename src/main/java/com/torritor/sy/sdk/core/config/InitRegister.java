package com.torritor.sy.sdk.core.config;

import android.util.Log;

import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.listener.UtilModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Counts the SDK's start-up requests: each one registers by name and finishes once; when none is
 * left open, the waiting listeners run.
 */
public class InitRegister implements UtilModule {
    public static final String TAG = "sy-init-register";
    private final Set<String> pending = new LinkedHashSet<>();
    private final List<Runnable> finishListeners = new ArrayList<>();

    public InitRegister(UtilFactory utilFactory) {
    }

    @Override
    public void constructorInit() {
    }

    public synchronized RegisterEventFinish register(final String name) {
        pending.add(name);
        Log.d(TAG, "register: " + name);
        final boolean[] done = {false};
        return () -> {
            List<Runnable> run = null;
            synchronized (InitRegister.this) {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                pending.remove(name);
                Log.d(TAG, "finish: " + name);
                if (pending.isEmpty()) {
                    run = new ArrayList<>(finishListeners);
                    finishListeners.clear();
                }
            }
            if (run != null) {
                for (Runnable r : run) {
                    r.run();
                }
            }
        };
    }

    public synchronized boolean isFinish() {
        return pending.isEmpty();
    }

    /**
     * Runs r once every registered event has finished: at once when none is open.
     */
    public void whenFinish(Runnable r) {
        synchronized (this) {
            if (!pending.isEmpty()) {
                finishListeners.add(r);
                return;
            }
        }
        r.run();
    }

    public interface RegisterEventFinish {
        void finish();
    }
}
